/*
 * Draws a digital clock on a wallpaper canvas as plain or outlined text: the time with an optional
 * AM/PM marker, a dashed separator, optional seconds and battery percentage, then an optional day
 * name and date beneath. drawClock pulls every setting from AppSettings on each frame, uses
 * orientationOf to choose portrait or landscape offsets, and formats each piece through formatNow.
 * One Paint is reused, so style, stroke and size carry from one text to the next. The battery
 * percentage comes from a receiver that drawClock registers once and unregisterBatteryReceiver
 * removes.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockRenderer {
    Context context;
    /**
     * Indexed by AppSettings.getDateFormat. The pattern order must match the list in
     * dateselection, which saves only the tapped position.
     */
    String[] dateFormats = {"d MMM yyyy", "MMM d yyyy", "yyyy MMM d", "dd-MM-yyyy", "yyyy-MM-dd", "dd-yyyy-MM", "d-MMM-yyyy", "MMM-d-yyyy", "yyyy-MMM-d", "dd:MM:yyyy", "yyyy:MM:dd", "dd:yyyy:MM"};
    String[] dayFormats = {"EEE", "EEEE"};
    Paint paint;
    /**
     * Recomputed on every frame in drawClock; every text size and offset below is divided by it.
     */
    Float scale;
    int baseSize, baseHeight;
    int batteryLevel, orientation;
    /**
     * Set on first registration in drawClock and cleared in unregisterBatteryReceiver, so the
     * receiver is never registered twice.
     */
    boolean batteryReceiverRegistered;

    public ClockRenderer(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // These two values are fixed for the life of this renderer; the clock size, by contrast,
        // is read per frame.
        baseSize = AppSettings.getBaseSize(context);
        baseHeight = AppSettings.getBaseHeight(context);
    }

    @SuppressLint("SimpleDateFormat")
    public void drawClock(Canvas canvas, int height, int width) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppSettings.fontFiles[AppSettings.getFontIndex(context)]);
        paint.setTypeface(font);
        // Equals baseHeight * clockSize * 1.3 / baseSize. For example, baseHeight 1000, baseSize
        // 200 and clock size 2 give scale 13, so the time text is 200 / 13 ≈ 15.4 px and the
        // seconds 200 / 52 ≈ 3.8 px.
        scale = (float) (baseHeight / ((baseSize / (AppSettings.getClockSize(context) * 1.3))));

        if (AppSettings.getTextStyle(context) == 0) {

            // Text style 0 draws outlines only, with a stroke width that follows scale, e.g. 13 /
            // 5 = 2.6 px; the round joins and caps soften the corners. Any other value fills the
            // glyphs.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(scale / 5);
        } else
            paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppSettings.getTextColor(context));

        orientation = orientationOf(width, height);

        // Outer save, undone by the last restore. The shift moves everything left and up; height /
        // 4 is integer division.
        canvas.save();
        if (orientation == 0) {

            canvas.translate(-(width / (scale * 7)), -(height / 4));


        } else {
            canvas.translate(-(width / (scale * 7)), (float) -((height / 2.7)));
        }
        // Inner save, so the later restore keeps the shift above but discards nothing else, since
        // only draws happen in between.
        canvas.save();
        if (AppSettings.getTimeFormat(context) == 0) {


            paint.setTextSize(baseSize / scale);
            if (orientation == 0) {
                canvas.drawText(formatNow("hh:mm"), width / 2, height / 2, paint);
            } else {
                canvas.drawText(formatNow("hh:mm"), width / 2, height / 2, paint);
            }
            paint.setTextSize((float) (baseSize / (scale * 2.5)));
            if (orientation == 0) {
                // AM/PM marker, drawn at 2.5 times smaller than the time, above it and to its
                // right.
                canvas.drawText(formatNow("a"), (float) (width / 2 + (width / (scale * 0.57))), (float) (height / 2 - (width / (scale * 2.35))), paint);
            } else {
                canvas.drawText(formatNow("a"), (float) (width / 2 + (width / (scale * 1.15))), (height / 2 - (width / (scale * 5))), paint);
            }

        } else {
            paint.setTextSize(baseSize / scale);
            if (orientation == 0) {
                canvas.drawText(formatNow("HH:mm"), width / 2, height / 2, paint);
            } else {
                canvas.drawText(formatNow("HH:mm"), width / 2, height / 2, paint);
            }

        }


        // Dashed separator under the time, in whatever style and stroke were chosen above.
        paint.setTextSize((float) (baseSize / (scale * 2.5)));
        if (orientation == 0) {
            canvas.drawText("-----------------------", width / 2, (float) ((height / 2) + (width / (scale * 3.3))), paint);
        } else {
            canvas.drawText("-----------------------", width / 2, (float) ((height / 2) + (width / (scale * 6.7))), paint);
        }

        // A setting of 0 means shown; the same holds for battery, day and date. The seconds sit on
        // the time's baseline, to its right.
        if (AppSettings.getShowSeconds(context) == 0) {
            paint.setTextSize(baseSize / (scale * 4));
            if (orientation == 0) {
                canvas.drawText(": " + formatNow("ss"), (float) (width / 2 + (width / (scale * 0.6))), height / 2, paint);
            } else {
                canvas.drawText(": " + formatNow("ss"), (float) (width / 2 + (width / (scale * 1.2))), height / 2, paint);
            }
        }

        if (AppSettings.getShowBattery(context) == 0) {
            paint.setTextSize(baseSize / (scale * 4));
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registered once and kept across frames until unregisterBatteryReceiver; batteryLevel
            // reads 0 until the first broadcast is handled.
            if (!batteryReceiverRegistered) {
                context.registerReceiver(batteryReceiver, batteryLevelFilter);
                batteryReceiverRegistered = true;
            }

            if (orientation == 0) {
                // Battery text sits above and right of the time, level with the AM/PM corner.
                canvas.drawText(batteryLevel + "%", (float) (width / 2 + ((width / (scale * 0.57)))), (float) ((height / 2) - (width / (scale * 1.1))), paint);
            } else
                canvas.drawText(batteryLevel + "%", (float) (width / 2 + (width / (scale * 1.15))), (float) ((height / 2) - (width / (scale * 2.5))), paint);
        }

        // Returns to the state after the first translate.
        canvas.restore();
        if (orientation == 0) {
            // In portrait this undoes the earlier horizontal shift. In landscape it uses height,
            // so a net left shift of (width - height) / (scale * 7) remains for the day and date.
            canvas.translate(width / (scale * 7), 0);

        } else
            canvas.translate(height / (scale * 7), 0);
        if (AppSettings.getShowDay(context) == 0) {
            // With both on, the day name and a comma go left of centre and the date right of it on
            // one baseline; with one on, it is centred.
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
                    // The stored date format index must stay in 0 to 11, or the lookup throws.
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), (float) ((width / 2 + (width / (scale * 1.4)))), (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), (width / 2 + (width / (scale * 3))), (float) ((height / 2) + (width / (scale * 3.8))), paint);
            } else {

                if (orientation == 0) {
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), width / 2, (height / 2) + (width / (scale * 2)), paint);
                } else
                    canvas.drawText(formatNow(dateFormats[AppSettings.getDateFormat(context)]), width / 2, (float) ((height / 2) + (width / (scale * 3.8))), paint);
            }
        }
        // Matches the outer save, so the caller's matrix comes back unchanged.
        canvas.restore();

    }

    // Stops the battery updates once the wallpaper engine is gone.
    public void unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            // Clearing the flag lets drawClock register again if the battery is shown later.
            context.unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are ints; the float cast before dividing keeps the fraction before the
            // final int cast truncates.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // This gives a percentage of the reported range, so level 45 of scale 100 yields 45.
            batteryLevel = (int) (((float) level / batteryScale) * 100.0f);
        }
    };

    @SuppressLint("SimpleDateFormat")
    private String formatNow(String format) {
        // A new formatter is built on every call, using the default locale and time zone and the
        // current time.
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
