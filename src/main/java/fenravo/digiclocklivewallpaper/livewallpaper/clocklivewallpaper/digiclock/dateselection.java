/*
 * Shows a full-screen list of the twelve date patterns with a banner ad. Tapping a row stores its
 * position as the date format setting and closes the screen. The renderers use that position to
 * index their own matching pattern arrays.
 */
package fenravo.digiclocklivewallpaper.livewallpaper.clocklivewallpaper.digiclock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

public class dateselection extends Activity {
    Context context = dateselection.this;
    ListView listView;
    /**
     * The order must match the renderers' dateFormats arrays, since only the index is saved.
     */
    String[] dateFormats = { "d MMM yyyy", "MMM d yyyy", "yyyy MMM d","dd-MM-yyyy","yyyy-MM-dd","dd-yyyy-MM",
            "d-MMM-yyyy","MMM-d-yyyy","yyyy-MMM-d","dd:MM:yyyy","yyyy:MM:dd","dd:yyyy:MM" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView; requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	setContentView(R.layout.date_selection);
	
	MainActivity.adManager.showBanner(findViewById(R.id.Ads_Layout), 1);
	MainActivity.adManager.loadAd(2, context);
	
		DateListAdapter adapter = new DateListAdapter(dateselection.this, dateFormats);
        listView = findViewById(R.id.List);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	// Saves the zero-based position, not the pattern string, then closes the screen.
            	AppSettings.setDateFormat(context, position);
                finish();

            }

        });

    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}  

}
