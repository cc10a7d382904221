/*
 * Shows one ad item (icon, title, description and button text) inside an inflated RelativeLayout
 * and sends clicks to the ad's click URL. Child views are looked up once inflation finishes, and
 * setData then fills only the ones that were found. A tap on the button runs
 * AdClickHandler.handleClick with the item's click URL and then notifies the listener kept by the
 * overridden setOnClickListener. When the item's open mode is 0, a tap on the whole view is
 * forwarded to the button, so both taps take the same path.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.common.ad.AdClickHandler;
import com.daltarel.common.ad.model.AdItem;

public class DriveView extends RelativeLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView downloadButton;
    /**
     * Holds the listener passed to the overridden setOnClickListener. It is never registered with
     * the framework; the button handler calls it after the ad click has been handled.
     */
    private OnClickListener clickListener;

    public DriveView(Context context) {
        super(context);
    }

    public DriveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run after inflation, so any id the layout lacks leaves its field null, and
        // setData skips that view.
        iconView = (ImageView) findViewById(R.id.drive_iv_icon);
        titleView = (TextView) findViewById(R.id.drive_tv_title);
        descView = (TextView) findViewById(R.id.drive_tv_desc);
        downloadButton = (TextView) findViewById(R.id.drive_btn_download);
    }

    /**
     * Each call reads the item once and replaces the button's click handler, so only the most
     * recent item's URL is ever opened.
     */
    public void setData(AdItem adItem) {
        final String iconUrl = adItem.getIconUrl();
        final String title = adItem.getTitle();
        String desc = adItem.getDescription();
        String btn = adItem.getButtonText();
        final String clickUrl = adItem.getClickUrl();
        int openMode = adItem.getOpenMode();

        if (iconView != null) {
            loadIcon(iconUrl, iconView);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (descView != null) {
            descView.setText(desc);
        }
        if (downloadButton != null) {
            downloadButton.setText(btn);
            // The handler captures the final clickUrl, which is why that local is final; it passes
            // this view, not the button, to the external listener.
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdClickHandler.handleClick(AppApplication.getAppContext(), clickUrl);
                    if (clickListener != null) {
                        clickListener.onClick(DriveView.this);
                    }
                }
            });
        }
        // super is called because the override below only stores the listener. With open mode 0
        // this view's own onClick handles taps on the whole view; any other mode clears it, so
        // only the button responds.
        if (openMode == 0) {
            super.setOnClickListener(this);
        } else {
            super.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        try  {
            int id = view.getId();
            // Both cases end in performClick on the button. For example, a tap on the card with
            // open mode 0 arrives here with id == getId(), and performClick then runs handleClick
            // followed by clickListener.
            if ((downloadButton != null
                    && id == downloadButton.getId())|| id == getId()) {
                if (downloadButton != null) {
                    downloadButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void loadIcon(String url, ImageView imageView) {
        // A null or empty URL leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(imageView);
        }
    }
}
