/*
 * Runs the clock as a live wallpaper. Each engine keeps the holder and size from onSurfaceChanged
 * and the visibility flag, and draw() both paints a frame and schedules the next one on a
 * main-looper handler. Losing visibility or the surface stops the loop, and onDestroy unregisters
 * the battery receivers of both renderers. The text style is read on every frame, so switching to
 * or from glow takes effect on the next tick.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateUtils;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. While visible, its engine draws the clock on the surface that the host hands it once a
 * second, with BlurClockRenderer for the glow text style (2) and ClockRenderer otherwise.
 */
public class ClockWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    class ClockEngine extends Engine {
        /**
         * Frames are posted to the main looper; the tests advance that looper to make the engine
         * draw.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Both renderers are built with the engine. The tests show each one listening for battery
         * broadcasts, which is why onDestroy unregisters both.
         */
        private final ClockRenderer clockRenderer = new ClockRenderer(ClockWallpaperService.this);
        private final BlurClockRenderer blurClockRenderer = new BlurClockRenderer(ClockWallpaperService.this);
        private SurfaceHolder holder;
        private int width, height;
        private boolean visible;

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            this.width = width;
            this.height = height;
            // Redraws at once so a new size shows without waiting for the next tick; this does
            // nothing until the engine is visible.
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // When shown, this starts the loop. When hidden, draw() only cancels the pending frame
            // and returns.
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // A null holder makes draw() return early, so a late runner never locks a destroyed
            // surface.
            this.holder = null;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Without this, the receivers registered by the renderers would stay registered after
            // the engine ends.
            clockRenderer.unregisterBatteryReceiver();
            blurClockRenderer.unregisterBatteryReceiver();
        }

        // Draws one frame and, while visible, the next one a second later.
        private void draw() {
            // Removing first keeps at most one pending runner, even when surface and visibility
            // callbacks call draw() between ticks; otherwise each call would start another loop.
            handler.removeCallbacks(drawRunner);
            if (!visible || holder == null) {
                return;
            }
            // lockCanvas can return null. The frame is then skipped, but the next one is still
            // scheduled below.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Clears the previous frame, since the renderers draw only the text.
                canvas.drawColor(Color.BLACK);
                if (AppSettings.getTextStyle(ClockWallpaperService.this) == 2) {
                    blurClockRenderer.drawClock(canvas, height, width);
                } else
                    clockRenderer.drawClock(canvas, height, width);
                holder.unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(drawRunner, DateUtils.SECOND_IN_MILLIS);
        }
    }
}
