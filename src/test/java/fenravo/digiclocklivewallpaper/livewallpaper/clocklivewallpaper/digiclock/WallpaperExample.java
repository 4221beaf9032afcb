/*
 * Renders the settings screen, the date format list and one wallpaper frame into bitmaps with
 * native graphics, so the PNGs show real drawing. save(Activity) draws a window's decor view into
 * an ARGB bitmap, and save(Bitmap) writes it out. The order matters: the picker comes from the
 * intent the settings tap records, and the frame is saved after a battery broadcast and a
 * one-second tick so the battery text is present.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part on a 480 x 800 device. It opens the settings screen and its date format
 * entry, shows the wallpaper for a second and saves the two screens and the frame as PNG under target/.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class WallpaperExample {

    private static void save(Bitmap bitmap, String name) throws IOException {
        // FileOutputStream throws FileNotFoundException if the target folder does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    @Test
    public void run() throws IOException {
        MainActivity settings = Robolectric.setupActivity(MainActivity.class);
        save(settings, "settings.png");

        MainActivityTest.tap(settings, "date_format");
        // This is the intent recorded by the date_format tap, which opens dateselection.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        save(Robolectric.buildActivity(dateselection.class, picker).setup().get(), "date-selection.png");

        WallpaperHost host = new WallpaperHost(480, 800);
        // Level 76 of scale 100 gives "76%" in the next frame.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // One tick draws the second frame, which carries the battery level, into host.bitmap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(host.bitmap, "wallpaper.png");
        System.out.println("the frame drew " + host.texts);
    }
}
