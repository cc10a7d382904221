// Stand-in for the MoPub SDK (com.mopub.nativeads): no network; see README "Stand-ins".
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class NativeRendererHelper {

    /** Shows the privacy icon (a local resource URI in the stand-in); a click opens its page. */
    public static void addPrivacyInformationIcon(final ImageView privacyIcon, String iconUrl, final String clickThroughUrl) {
        if (privacyIcon == null) {
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            privacyIcon.setImageDrawable(null);
            privacyIcon.setOnClickListener(null);
            privacyIcon.setVisibility(View.INVISIBLE);
            return;
        }
        privacyIcon.setImageURI(Uri.parse(iconUrl));
        privacyIcon.setVisibility(View.VISIBLE);
        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(clickThroughUrl)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    privacyIcon.getContext().startActivity(intent);
                } catch (Exception e) {
                    // no browser
                }
            }
        });
    }
}
