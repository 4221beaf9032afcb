/*
 * Drives the settings screen as a user would. tap finds an entry by key in the preference list,
 * and choose then picks a row in the list dialog that opens. The tests read the stored values back
 * through AppSettings and draw a frame through WallpaperHost, checking that a choice reaches the
 * wallpaper. The second test follows the date format entry's intent into dateselection and taps a
 * pattern.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import static fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock.ClockWallpaperServiceTest.now;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setupActivity runs create, start and resume, so the preference list is built before any tap.
     */
    private final MainActivity settings = Robolectric.setupActivity(MainActivity.class);

    // Taps the settings screen's entry with this key.
    static void tap(MainActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast assumes every row of the adapter is a Preference; the key comparison picks
            // the one entry to click.
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Idling runs the click's posted work, such as opening the list dialog or starting an
        // activity.
        ShadowLooper.idleMainLooper();
    }

    // Taps a list setting, then its entry at this position in the dialog.
    private void choose(String key, int entry) {
        tap(settings, key);
        // The latest dialog is the one the tapped list setting just opened, and entry is a
        // position in its list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(entry);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenSettingsAreStoredAndTheNextFrameShowsThem() {
        choose("time_format", 1);
        choose("text_color", 1);
        choose("clock_size", 2);
        assertEquals(1, AppSettings.getTimeFormat(settings));
        // A dialog position is not the stored value: entry 2 of clock_size stores 4.
        assertEquals(4, AppSettings.getClockSize(settings));

        WallpaperHost host = new WallpaperHost(480, 800);
        assertEquals(now("HH:mm"), host.texts.get(0));
        // Text color entry 1 gives opaque 0xFFFF4040, read from the time's copied paint.
        assertEquals(0xFFFF4040, host.paints.get(0).getColor());
    }

    @Test
    public void datePickerListsThePatternsInTheClockFontAndStoresTheTappedOne() {
        // Entry 2 is the third font, DejaVuSansMono.ttf, which is the typeface the list must use.
        choose("font", 2);
        // The tap sets MainActivity.typeface before the entry's intent is recorded.
        tap(settings, "date_format");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        dateselection picker = Robolectric.buildActivity(dateselection.class, intent).setup().get();

        ListView list = picker.findViewById(R.id.List);
        ListAdapter rows = list.getAdapter();
        assertEquals(12, rows.getCount());
        View row = rows.getView(11, null, list);
        TextView preview = row.findViewById(R.id.txt);
        // Rows are numbered from 1, so position 11 reads "12.", followed by today's date in that
        // pattern; the second text view shows the pattern in parentheses.
        assertEquals("12.  " + now("dd:yyyy:MM"), preview.getText().toString());
        assertEquals("  (dd:yyyy:MM)", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
        assertEquals(Typeface.createFromAsset(picker.getAssets(), "fonts/DejaVuSansMono.ttf"), preview.getTypeface());

        shadowOf(list).performItemClick(4);
        // Tapping position 4 stores index 4 and closes the picker.
        assertEquals(4, AppSettings.getDateFormat(picker));
        assertTrue(picker.isFinishing());
        WallpaperHost host = new WallpaperHost(480, 800);
        // Date format 4 is yyyy-MM-dd, so the next frame shows today's date in that form.
        assertTrue(host.texts.contains(now("yyyy-MM-dd")));
    }
}
