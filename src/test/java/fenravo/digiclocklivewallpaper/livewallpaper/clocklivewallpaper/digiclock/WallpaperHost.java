/*
 * Implements SurfaceHolder over a Bitmap. Each lockCanvas clears the records and returns a Canvas
 * that logs every drawText's string, position and a copy of its paint before drawing, and
 * unlockCanvasAndPost only counts frames. The constructor walks the engine through created,
 * changed and visible, which draws the first frame. The callback and sizing methods do nothing.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the wallpaper host's part for tests and the start example: binds ClockWallpaperService, hands its engine
 * this Bitmap-backed surface and makes it visible. Keeps the text of the last frame with its place and paint.
 */
class WallpaperHost implements SurfaceHolder {
    final WallpaperService.Engine engine;
    final Bitmap bitmap;
    final List<String> texts = new ArrayList<>();
    final List<PointF> places = new ArrayList<>();
    final List<Paint> paints = new ArrayList<>();
    /**
     * Counts posted frames; draw() posts every canvas it locks, so this is also the number of
     * frames drawn.
     */
    int frames;

    WallpaperHost(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create().bind() runs the service's lifecycle, and the engine is then requested directly,
        // as a host would.
        engine = Robolectric.buildService(ClockWallpaperService.class).create().bind().get().onCreateEngine();
        engine.onSurfaceCreated(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
        // Visibility comes last: draw() paints only once both the holder and visibility are set,
        // so this call draws frame 1.
        engine.onVisibilityChanged(true);
    }

    @Override
    public Canvas lockCanvas() {
        // Clearing here leaves the lists holding only the last frame's text.
        texts.clear();
        places.clear();
        paints.clear();
        return new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                places.add(new PointF(x, y));
                // The paint is copied so later changes to the same Paint object do not alter what
                // the tests see.
                paints.add(new Paint(paint));
                super.drawText(text, x, y, paint);
            }
        };
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rectangle is ignored; the whole bitmap is handed out.
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // The drawing is already in the bitmap, so posting only counts the frame.
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        // Reports the bitmap's size as the surface frame.
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public Surface getSurface() {
        // The engine's draw() uses only lockCanvas and unlockCanvasAndPost, so no Surface is
        // provided.
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
