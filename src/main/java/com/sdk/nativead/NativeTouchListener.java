/*
 * When a touch is released on a view, reports a fb click and forwards it to the app listener.
 * Returns false so the touch is not consumed and the view's other handling still runs. owner and
 * its facebookAd must be set before the listener is attached.
 */
package com.sdk.nativead;

import android.view.MotionEvent;
import android.view.View;

import com.sdk.stats.StatsReporter;

class NativeTouchListener implements View.OnTouchListener {
	NativeAdLoader owner;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
            StatsReporter.reportFbClick(owner.context, owner.facebookAd.getPlacementId(), owner.facebookAd);
			if (owner.listener != null) {
				owner.listener.onAdClicked(owner);
			}
		}
		return false;
	}
}
