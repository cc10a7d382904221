// Stand-in for the MoPub SDK (com.mopub.nativeads): no network; see README "Stand-ins".
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();
}
