/*
 * Tests the wallpaper engine through WallpaperHost, which records the strings, positions and
 * paints of the last frame's drawText calls. Settings are written straight into the default
 * SharedPreferences, and ShadowLooper advances the main looper so the engine's posted frames run.
 * The tests cover the per-second loop with its battery text, the items left when the flags hide
 * them, and the paint each text style produces.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClockWallpaperServiceTest {
    /**
     * Robolectric gives each test a fresh application, so preferences stored in one test do not
     * reach the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    static String now(String pattern) {
        // Shared with MainActivityTest to build the expected time and date strings for the moment
        // of the check.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private void store(String key, String value) {
        // commit() writes synchronously, so the next frame drawn reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    @Test
    public void visibleEngineDrawsTheClockEverySecondUntilHidden() {
        WallpaperHost host = new WallpaperHost(480, 800);
        // Only one frame exists: the draw from onSurfaceChanged returns early because the engine
        // is not yet visible, and onVisibilityChanged(true) draws the first frame.
        assertEquals(1, host.frames);

        // Level 9 of scale 20 is 9 * 100 / 20 = 45, which is the "45%" expected below.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 9).putExtra(BatteryManager.EXTRA_SCALE, 20));
        // Advancing one second runs the posted drawRunner once, giving the second frame, which
        // carries the battery text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, host.frames);
        // The expected order is time, AM/PM, separator, seconds, battery, day and date. The
        // seconds entry is compared with itself here and checked by pattern on the next line,
        // because its exact value depends on timing.
        assertEquals(Arrays.asList(now("hh:mm"), now("a"), "-----------------------", host.texts.get(3), "45%",
                now("EEEE") + ", ", now("d MMM yyyy")), host.texts);
        assertTrue(host.texts.get(3).matches(": \\d\\d"));

        host.engine.onVisibilityChanged(false);
        // Hiding removed the pending runner, so three seconds pass without a frame.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, host.frames);

        // Each renderer listens for the battery once, until the host ends the engine.
        store("text_style", "2");
        // Style 2 switches drawing to blurClockRenderer, and two seconds of ticks exercise it
        // before the receivers are counted.
        host.engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        assertEquals(2, shadowOf((Application) context).getReceiversForIntent(battery).size());
        host.engine.onVisibilityChanged(false);
        host.engine.onDestroy();
        // onDestroy unregisters both renderers, leaving no receiver for the battery intent.
        assertEquals(0, shadowOf((Application) context).getReceiversForIntent(battery).size());
    }

    @Test
    public void hiddenItemsLeaveOnlyThe24HourTimeInPortraitAndLandscape() {
        // Time format 1 selects the 24-hour clock, so the only text besides the separator is
        // HH:mm.
        store("time_format", "1");
        for (String key : new String[]{"show_seconds", "show_battery", "show_day", "show_date"}) {
            store(key, "1");
        }
        for (int[] size : new int[][]{{480, 800}, {800, 480}}) {
            WallpaperHost host = new WallpaperHost(size[0], size[1]);
            assertEquals(Arrays.asList(now("HH:mm"), "-----------------------"), host.texts);
            // With everything else hidden, the time sits at the surface's centre: (240, 400) in
            // portrait and (400, 240) in landscape.
            assertEquals(new PointF(size[0] / 2, size[1] / 2), host.places.get(0));
        }
    }

    @Test
    public void textStylesDrawOutlinedFilledOrGlowing() {
        store("text_style", "0");
        // Entry 0 is the time's paint, copied when it was drawn.
        Paint outline = new WallpaperHost(480, 800).paints.get(0);
        assertEquals(Paint.Style.STROKE, outline.getStyle());
        assertNull(outline.getMaskFilter());

        store("text_style", "1");
        Paint filled = new WallpaperHost(480, 800).paints.get(0);
        assertEquals(Paint.Style.FILL, filled.getStyle());
        assertNull(filled.getMaskFilter());

        store("text_style", "2");
        Paint glow = new WallpaperHost(480, 800).paints.get(0);
        assertEquals(Paint.Style.FILL, glow.getStyle());
        // Glow keeps the fill style of style 1 and adds a BlurMaskFilter.
        assertTrue(glow.getMaskFilter() instanceof BlurMaskFilter);
    }
}
