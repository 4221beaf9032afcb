package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A plain stand-in for the ad network, which is not rebuilt here: the banner slot shows an "Ad" label and no
 * ad is ever loaded.
 */
public class AdManager {

    public void showBanner(RelativeLayout layout, int position) {
        TextView label = new TextView(layout.getContext());
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setPadding(20, 20, 20, 20);
        layout.addView(label);
    }

    public void loadAd(int id, Context context) {
    }
}
