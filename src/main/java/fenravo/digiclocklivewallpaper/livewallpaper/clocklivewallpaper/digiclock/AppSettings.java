/*
 * Reads the clock's settings for the wallpaper engine, its renderers and the settings screen, plus
 * the display's pixel size. Every getter fetches the default SharedPreferences through prefs(),
 * and list values go through getInt, so an absent key yields the parsed default. The getters read
 * storage on every call, so a change saved by the settings screen shows on the next frame without
 * any notification.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * The clock's settings, kept in the default SharedPreferences where the settings screen (res/xml/settings.xml)
 * writes them. Each list setting is stored as the string of its value; for the display flags 0 means show.
 */
public class AppSettings {
    /** Font files under assets/fonts/, in the order of the font setting's entries. */
    public static final String[] fontFiles = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * List values are saved as strings, so they are parsed here. An absent key parses the default,
     * so clock_size gives 2. A stored string that is not a whole number makes parseInt throw
     * NumberFormatException.
     */
    private static int getInt(Context context, String key, String defaultValue) {
        return Integer.parseInt(prefs(context).getString(key, defaultValue));
    }

    // The display's short side in pixels, so text keeps its proportions on any screen
    public static int getBaseSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum gives the same value in both orientations: 480 x 800 and 800 x 480
        // both give 480.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    // The display's long side in pixels
    public static int getBaseHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The maximum is orientation-independent too: 480 x 800 and 800 x 480 both give 800.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getFontIndex(Context context) {
        return getInt(context, "font", "0");
    }

    public static int getClockSize(Context context) {
        return getInt(context, "clock_size", "2");
    }

    // 0 outline, 1 filled, 2 glow
    public static int getTextStyle(Context context) {
        return getInt(context, "text_style", "1");
    }

    public static int getTextColor(Context context) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // other strings; the default "#FFFFFF" gives opaque white, 0xFFFFFFFF.
        return Color.parseColor(prefs(context).getString("text_color", "#FFFFFF"));
    }

    // 0 is 12 hour, 1 is 24 hour
    public static int getTimeFormat(Context context) {
        return getInt(context, "time_format", "0");
    }

    /**
     * The default "0" shows seconds until the user chooses otherwise; the other show flags follow
     * the same rule.
     */
    public static int getShowSeconds(Context context) {
        return getInt(context, "show_seconds", "0");
    }

    public static int getShowBattery(Context context) {
        return getInt(context, "show_battery", "0");
    }

    public static int getShowDay(Context context) {
        return getInt(context, "show_day", "0");
    }

    public static int getShowDate(Context context) {
        return getInt(context, "show_date", "0");
    }

    // An index into the renderers' dateFormats
    public static int getDateFormat(Context context) {
        return getInt(context, "date_format", "0");
    }

    public static void setDateFormat(Context context, int dateFormat) {
        // The int is stored as a string so getInt can parse it back. apply() updates the in-memory
        // map at once, so a getDateFormat that follows already sees the new value.
        prefs(context).edit().putString("date_format", String.valueOf(dateFormat)).apply();
    }
}
