/*
 * Activity that shows the layout_wifi_well layout full screen with no title bar, and closes itself
 * instead of rebuilding when recreated from saved state.
 */
package com.business.scene;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.batmobi.Ad;
import com.business.newscene.R;

import java.util.ArrayList;
import java.util.List;

public class WifiWellActivity extends Activity {

    private List<Ad> adList = new ArrayList<>();
    private List<Object> extraList = new ArrayList<>();
    private String placementId = null;
    private String adUnitId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the activity, for example after a
        // configuration change, so it finishes at once.
        if (null != savedInstanceState) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    -2);
            setContentView(R.layout.layout_wifi_well);
        }
    }

}
