/*
 * Shows an interstitial ad in a dialog-styled layout, reusing the parent activity's intent
 * handling, then blanks the window title and closes the activity once it stops.
 */
package com.daltarel.commercialize.batmobi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.R;

public class DialogAdActivity extends InterstitialActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.commercialize_ad_activity_dialog;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Climbs two levels above the root view to reach the container whose first child is
        // expected to be the title TextView; if any level is missing or the child is not a
        // TextView, nothing changes.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent = (ViewGroup) parent.getParent();
            if (parent != null) { // 设置标题的文字内容和颜色为空
                if (parent.getChildCount() > 0) {
                    final View view = parent.getChildAt(0);
                    if (view instanceof TextView) {
                        ((TextView) view).setText("");
                        ((TextView) view).setTextColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the dialog ad from staying in the back stack once the user
        // leaves; the inherited finish also recycles the ad view.
        finish();
    }

}
