// Stand-in for the telvaria video-ad SDK core: the ad's creative (video path, title, end page)
// that a VideoPlayer plays, and the callback told when the end page shows.
package com.telvaria.sdk.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoSurface {

    public interface Callback {
        void onShowEndPage();
    }

    private final String title;
    private final String videoPath;
    private final boolean hasEndPage;
    private Callback callback;
    private VideoPlayer player;

    VideoSurface(String title, String videoPath, boolean hasEndPage) {
        this.title = title;
        this.videoPath = videoPath;
        this.hasEndPage = hasEndPage;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    String getVideoPath() {
        return videoPath;
    }

    void attach(VideoPlayer player) {
        this.player = player;
    }

    void detach() {
        player = null;
        callback = null;
    }

    void play() {
        if (player != null) {
            player.play();
        }
    }

    /** The end page: title, a placeholder image and a close button; null when the ad has none. */
    View createEndPage(final Activity activity) {
        if (!hasEndPage) {
            return null;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        page.addView(titleView);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(new ColorDrawable(Color.rgb(0x3f, 0x7f, 0xbf)));
        int size = (int) (160 * density);
        page.addView(image, new LinearLayout.LayoutParams(size, size));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        page.addView(close);
        return page;
    }

    void onEndPageShown() {
        if (callback != null) {
            callback.onShowEndPage();
        }
    }
}
