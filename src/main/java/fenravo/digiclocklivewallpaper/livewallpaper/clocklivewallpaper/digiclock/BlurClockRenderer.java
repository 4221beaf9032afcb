/*
 * Draws a digital clock on a wallpaper canvas as glowing, blurred-outline text: the time with an
 * optional AM/PM marker, a dashed separator, optional seconds and battery percentage, then an
 * optional day name and date below. drawClock reads every setting from AppSettings on each frame
 * and uses orientationOf to pick portrait or landscape offsets. It reuses one Paint, so each text
 * inherits the size and mask filter left by the one before. The battery level arrives
 * asynchronously through a receiver that drawClock registers when first needed and
 * unregisterBatteryReceiver removes; drawClock draws whatever value was stored last.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BlurClockRenderer {
    Context context;
    /**
     * Indexed by AppSettings.getDateFormat. The twelve patterns and their order must match the
     * list in dateselection, because that screen stores only the tapped row's position.
     */
    String[] dateFormats = {"d MMM yyyy", "MMM d yyyy", "yyyy MMM d", "dd-MM-yyyy", "yyyy-MM-dd", "dd-yyyy-MM", "d-MMM-yyyy", "MMM-d-yyyy", "yyyy-MMM-d", "dd:MM:yyyy", "yyyy:MM:dd", "dd:yyyy:MM"};
    String[] dayFormats = {"EEE", "EEEE"};
    Paint paint;
    int baseSize, baseHeight;
    /**
     * batteryLevel is written by batteryReceiver and stays 0 until the first broadcast arrives;
     * orientation is recomputed on every drawClock call.
     */
    int batteryLevel, orientation;
    /**
     * Stops drawClock from registering batteryReceiver more than once; only
     * unregisterBatteryReceiver clears it.
     */
    boolean batteryReceiverRegistered;
    Float scale;

    public BlurClockRenderer(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // These two values are read only here, so changing them needs a new renderer, while the
        // clock size is read on every frame.
        baseSize = AppSettings.getBaseSize(context);
        baseHeight = AppSettings.getBaseHeight(context);
    }

    @SuppressLint("SimpleDateFormat")
    public void drawClock(Canvas canvas, int height, int width) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppSettings.fontFiles[AppSettings.getFontIndex(context)]);
        paint.setTypeface(font);
        // Equals baseHeight * clockSize * 1.3 / baseSize. For example, baseHeight 1000, baseSize
        // 200 and clock size 2 give 1000 / (200 / 2.6) = 13, so the time text is 200 / 13 ≈ 15.4
        // px. Every size and offset divides by scale, so a larger clock size shrinks text and
        // spacing together.
        scale = (float) (baseHeight / ((baseSize / (AppSettings.getClockSize(context) * 1.3))));

        paint.setColor(AppSettings.getTextColor(context));

        orientation = orientationOf(width, height);

        // Outer save, matched by the final restore, so the caller's matrix is left unchanged. The
        // vertical shift uses integer division, e.g. a height of 1921 gives 1921 / 4 = 480.
        canvas.save();
        if (orientation == 0) {

            canvas.translate(-(width / (scale * 7)), -(height / 4));


        } else {
            canvas.translate(-(width / (scale * 7)), (float) -((height / 2.7)));
        }
        // Inner save; its restore after the time block returns to the shifted matrix set just
        // above.
        canvas.save();
        if (AppSettings.getTimeFormat(context) == 0) {


            paint.setTextSize(baseSize / scale);
            // OUTER draws only the blur outside each glyph, so the text shows as a glow. The
            // radius is 14 for the large time and 7 for smaller text.
            paint.setMaskFilter(new BlurMaskFilter(14, BlurMaskFilter.Blur.OUTER));
            if (orientation == 0) {
                canvas.drawText(formatNow("hh:mm"), width / 2, height / 2, paint);
            } else {
                canvas.drawText(formatNow("hh:mm"), width / 2, height / 2, paint);
            }
            paint.setTextSize((float) (baseSize / (scale * 2.5)));
            paint.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
            if (orientation == 0) {
                // Places the AM/PM marker to the right of the time and above it; in portrait with
                // width 1080 and scale 13 it lands about 1080 / 7.41 ≈ 146 px right and 1080 /
                // 30.55 ≈ 35 px up.
                canvas.drawText(formatNow("a"), (float) (width / 2 + (width / (scale * 0.57))), (float) (height / 2 - (width / (scale * 2.35))), paint);
            } else {
                canvas.drawText(formatNow("a"), (float) (width / 2 + (width / (scale * 1.15))), (height / 2 - (width / (scale * 5))), paint);
            }

        } else {
            paint.setTextSize(baseSize / scale);
            paint.setMaskFilter(new BlurMaskFilter(14, BlurMaskFilter.Blur.OUTER));
            if (orientation == 0) {
                canvas.drawText(formatNow("HH:mm"), width / 2, height / 2, paint);
            } else {
                canvas.drawText(formatNow("HH:mm"), width / 2, height / 2, paint);
            }

        }
        // Dashed separator under the time. The radius-7 filter set here stays on the paint for the
        // day and date text, which set no filter of their own.
        paint.setTextSize((float) (baseSize / (scale * 2.5)));
        paint.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        if (orientation == 0) {
            canvas.drawText("-----------------------", width / 2, (float) ((height / 2) + (width / (scale * 3.3))), paint);
        } else {
            canvas.drawText("-----------------------", width / 2, (float) ((height / 2) + (width / (scale * 6.7))), paint);
        }

        // A setting of 0 means shown, as in the battery, day and date checks below. The seconds
        // share the time's baseline, to its right.
        if (AppSettings.getShowSeconds(context) == 0) {
            paint.setTextSize(baseSize / (scale * 4));
            paint.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
            if (orientation == 0) {
                canvas.drawText(": " + formatNow("ss"), (float) (width / 2 + (width / (scale * 0.6))), height / 2, paint);
            } else {
                canvas.drawText(": " + formatNow("ss"), (float) (width / 2 + (width / (scale * 1.2))), height / 2, paint);
            }
        }

        if (AppSettings.getShowBattery(context) == 0) {
            paint.setTextSize(baseSize / (scale * 4));
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Keeps a single receiver across frames. It stays registered even if the battery
            // display is later switched off, until unregisterBatteryReceiver runs.
            if (!batteryReceiverRegistered) {
                context.registerReceiver(batteryReceiver, batteryLevelFilter);
                batteryReceiverRegistered = true;
            }

            if (orientation == 0) {
                // On the first frames this can still show 0%, before the receiver has run.
                canvas.drawText(batteryLevel + "%", (float) (width / 2 + ((width / (scale * 0.57)))), (float) ((height / 2) - (width / (scale * 1.1))), paint);
            } else
                canvas.drawText(batteryLevel + "%", (float) (width / 2 + (width / (scale * 1.15))), (float) ((height / 2) - (width / (scale * 2.5))), paint);
        }

        // Back to the matrix saved before the time block, which still contains the first
        // translate.
        canvas.restore();
        if (orientation == 0) {
            // In portrait this cancels the earlier horizontal shift. In landscape it uses height,
            // leaving a net shift of (height - width) / (scale * 7), e.g. width 1920, height 1080
            // and scale 13 give about -9.2 px.
            canvas.translate(width / (scale * 7), 0);

        } else
            canvas.translate(height / (scale * 7), 0);
        if (AppSettings.getShowDay(context) == 0) {
            // With both day and date on, the full day name and a comma go left of centre and the
            // date goes right of it on the same baseline; with only one on, it is centred.
            if (AppSettings.getShowDate(context) == 0) {

                paint.setTextSize(baseSize / (scale * 4));
                if (orientation == 0) {

                    canvas.drawText(formatNow(dayFormats[1]) + ", ", (float) (width / 2 - (width / (scale * 1.2))), (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dayFormats[1]) + ", ", (float) (width / 2 - (width / (scale * 2.3))), (float) ((height / 2) + (width / (scale * 3.8))), paint);
            } else {
                paint.setTextSize(baseSize / (scale * 4));
                if (orientation == 0) {
                    canvas.drawText(formatNow(dayFormats[1]), width / 2, (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dayFormats[1]), width / 2, (float) ((height / 2) + (width / (scale * 3.8))), paint);
            }
        }
        if (AppSettings.getShowDate(context) == 0) {
            paint.setTextSize(baseSize / (scale * 4));

            if (AppSettings.getShowDay(context) == 0) {
                if (orientation == 0) {
                    // The stored index must lie in 0 to 11, or the array lookup throws.
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), (float) (width / 2 + (width / (scale * 1.4))), (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), (width / 2 + (width / (scale * 3))), (float) ((height / 2) + (width / (scale * 3.8))), paint);
            } else {

                if (orientation == 0) {
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), width / 2, (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), width / 2, (float) ((height / 2) + (width / (scale * 3.8))), paint);
            }
        }
        // Matches the outer save and restores the caller's original matrix.
        canvas.restore();

    }

    // Stops the battery updates once the wallpaper engine is gone.
    public void unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            // Unregistering a receiver that is not registered throws, hence the flag check;
            // resetting the flag lets a later drawClock register again.
            context.unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The float cast keeps the fraction during division, and the int cast then truncates,
            // e.g. level 2 of scale 3 gives 66.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level 45 of scale 100 gives 45.
            batteryLevel = (int) (((float) level / batteryScale) * 100.0f);
        }
    };


    @SuppressLint("SimpleDateFormat")
    private String formatNow(String format) {
        // Uses the default locale and time zone. Each call reads the current time afresh, so each
        // piece of a frame is formatted at its own instant.
        return new SimpleDateFormat(format).format(Calendar
                .getInstance().getTime());
    }


    // 0 when the surface is taller than wide, 1 otherwise
    public int orientationOf(int width, int height) {
        if (width < height) {
            return 0;
        } else
            return 1;
    }

}
