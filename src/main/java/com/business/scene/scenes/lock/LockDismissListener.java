/*
 * Finishes the lock activity when ChargeLayout reports a completed slide, then sends
 * onLockDismissed to each reachable LockLifecycleListener in the list it was given.
 */
package com.business.scene.scenes.lock;

import android.app.Activity;

import com.business.scene.widget.ChargeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LockDismissListener implements ChargeLayout.ChargeListener {

    /**
     * Held weakly so this listener does not keep a finished activity in memory; if the activity
     * has been collected, finishing is skipped.
     */
    private WeakReference<Activity> activityRef;
    private ArrayList<WeakReference<LockLifecycleListener>> listeners;

    public LockDismissListener(Activity activity, ArrayList<WeakReference<LockLifecycleListener>> listeners) {
        activityRef = new WeakReference<>(activity);
        this.listeners = listeners;
    }

    @Override
    public void onSlideComplete() {
        Activity activity = activityRef.get();
        if (null != activity) {
            activity.finish();
        }
        // The list is shared with ChargeLockFragment, which may already have emptied it in
        // onDestroy, so this loop can run zero times.
        if (null != listeners) {
            for (WeakReference<LockLifecycleListener> lockLifecycleRef : listeners) {
                if (null != lockLifecycleRef) {
                    LockLifecycleListener lockLifecycleListener = lockLifecycleRef.get();
                    if (null != lockLifecycleListener) {
                        lockLifecycleListener.onLockDismissed();
                    }
                }
            }
        }
    }
}
