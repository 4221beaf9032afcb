/*
 * Builds the settings screen from R.xml.settings, which saves each choice under the keys
 * AppSettings reads. On every entry tap it loads the chosen font into the static typeface that the
 * date format list reads. A new AdManager replaces the static one each time the screen is created.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * The launcher and the wallpaper's settings screen. Each choice is saved where AppSettings reads it, and the
 * date format entry opens dateselection.
 */
public class MainActivity extends PreferenceActivity {
    /** The chosen clock font, for the date format list. */
    static Typeface typeface;
    static AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        adManager = new AdManager();
    }

    /**
     * The font index selects from fontFiles directly, so font "2" loads fonts/DejaVuSansMono.ttf,
     * and a stored index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Runs before an entry's intent starts, so the date format list gets the font chosen last.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + AppSettings.fontFiles[AppSettings.getFontIndex(this)]);
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
