/*
 * Base for interstitial ad screens hosted in an activity. onCreateView reads the ad id and touch
 * type from the host intent, builds the root view from createCustomView or else by inflating
 * getLayoutId, then calls setupViews so subclasses can bind children through findView. Any
 * exception or out-of-memory error while building finishes the host activity. notifyDismissed
 * sends a local broadcast whose action carries the ad id, so receivers can tell one interstitial
 * from another.
 */
package com.business.tools.ad.interstitial.defaultstyle;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.business.tools.ad.log.AdLog;

public abstract class BaseInterstitialFragment extends Fragment {

    /**
     * Id of the cached ad this screen shows, appended to the broadcast actions.
     */
    protected String uniqueId;
    /**
     * Click mode taken from the intent, defaulting to 1 when the extra is absent.
     */
    protected int touchType;
    protected Context appContext;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            uniqueId = getActivity().getIntent().getStringExtra("adInterstitialUniqueId");
            touchType = getActivity().getIntent().getIntExtra("interstitial_ad_touch_type", 1);
            appContext = getActivity().getApplicationContext();
            rootView = createCustomView();
            // A non-null custom view wins; the layout id is inflated only when the hook returns
            // null.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            // Runs after rootView is assigned, because findView reads from it.
            setupViews();

            return rootView;

        } catch (OutOfMemoryError e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            AdLog.debug("InterstitialFragment", e.getMessage());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // Reached only after a caught error: an empty view gives the framework a non-null result
        // while the activity finishes.
        return new View(getActivity());
    }


    /**
     * Works only once onCreateView has assigned rootView; before that rootView is null.
     */
    protected View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    /**
     * Custom view if any, for default banner.
     *
     * @return a custom view, if this is not null, {@link #getLayoutId()} will be ignored.
     */
    protected View createCustomView() {
        return null;
    }

    /**
     * Finishes the hosting activity, if any.
     */
    public void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Broadcasts that the interstitial was dismissed; subclasses may release
     * their resources here.
     */
    public void notifyDismissed() {
        // The action is "interstitial.dismissed:" followed by uniqueId, e.g.
        // "interstitial.dismissed:abc" for id abc.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent
                ("interstitial.dismissed" + ":" + uniqueId));
    }
}
