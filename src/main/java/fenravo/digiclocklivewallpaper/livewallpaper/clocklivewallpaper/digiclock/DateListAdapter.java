/*
 * Fills a list with one row per date pattern. Each row shows a 1-based number with today's date in
 * that pattern, and the raw pattern in brackets, both set in the typeface held by MainActivity.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] dateFormats;

    public DateListAdapter(Activity activity, String[] dateFormats) {
        super(activity, R.layout.list_single, dateFormats);
        this.activity = activity;
        this.dateFormats = dateFormats;
    }
    @Override
    @SuppressLint({ "ViewHolder",  "InflateParams" })
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call; the passed-in view is not reused.
        View rowView = inflater.inflate(R.layout.list_single, null, true);
        TextView txtPreview = rowView.findViewById(R.id.txt);
        TextView txtPattern = rowView.findViewById(R.id.txt1);
 
        // Position 0 is labelled 1., so each label is one more than the index the selection screen
        // stores.
        txtPreview.setText(String.valueOf(position + 1)+  ".  " + formatNow(dateFormats[position]));
        txtPattern.setText("  (" + dateFormats[position] + ")");
        txtPreview.setTypeface(MainActivity.typeface);
        txtPattern.setTypeface(MainActivity.typeface);

        return rowView;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatNow(String format){
        return new SimpleDateFormat(format).format(Calendar
                .getInstance().getTime());
    }
 
  }
