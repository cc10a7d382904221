/*
 * A caller card that stacks a full-size video layer under a round avatar, an overlay drawn on the
 * avatar, the number and the name, all centered horizontally. The video directory and file name
 * given at construction are passed to PluginVideoView on every play(). That view starts the source
 * on the first call and restarts it from the beginning on later calls. pause() and release()
 * forward to the same video view.
 */
package com.daltarel.incall.ui.videoanimview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.daltarel.incall.R;
import com.daltarel.incall.ui.CallerCard;

public class PluginView extends RelativeLayout implements CallerCard {

    private RoundImageView avatarView;
    private TextView numberView;
    private TextView nameView;
    private String videoDir;
    private String videoFileName;
    private PluginVideoView videoView;

    /**
     * initViews only builds children, so it can run before videoDir and videoFileName are
     * assigned.
     */
    public PluginView(Context context, String videoName, String videoFileName) {
        super(context);
        initViews(context);
        videoDir = videoName;
        this.videoFileName = videoFileName;
    }

    private void initViews(Context context) {

        videoView = new PluginVideoView(context);

        // -1 is MATCH_PARENT in both directions. These must be RelativeLayout params because
        // VideoView.updateVideoLayout casts to that type and replaces width, height and margins to
        // keep the video's aspect ratio.
        LayoutParams lp = new LayoutParams(-1, -1);

        lp.addRule(CENTER_IN_PARENT);

        // Added first so every later child draws above the video.
        addView(videoView, lp);

        avatarView = new RoundImageView(getContext());
        // The radius is half the side of the square params built below.
        avatarView.setRadius(getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size) / 2);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The id is required because numberView is laid out BELOW R.id.incall_avatar.
        avatarView.setId(R.id.incall_avatar);
        LayoutParams imgInfo = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size), getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size));
        imgInfo.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_head_icon_margin);
        imgInfo.addRule(CENTER_HORIZONTAL);
        addView(avatarView, imgInfo);
        View v = new View(getContext());
        v.setBackground(getResources().getDrawable(R.drawable.incall_avatar_bg));
        // Reusing imgInfo gives the overlay the avatar's exact size, margin and centering. Because
        // it is added later, it draws on top of the avatar.
        addView(v, imgInfo);
        numberView = new TextView(getContext());
        // The id is required because nameView is laid out BELOW R.id.incall_number.
        numberView.setId(R.id.incall_number);
        // getDimensionPixelSize already converts to pixels, so the size is set in PX units to
        // avoid scaling it a second time.
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_phone_num_text_size));
        numberView.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_num));
        LayoutParams numInfo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numInfo.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_phone_num_margin);
        numInfo.addRule(CENTER_HORIZONTAL);
        numInfo.addRule(BELOW, R.id.incall_avatar);
        addView(numberView, numInfo);
        nameView = new TextView(getContext());
        nameView.setId(R.id.incall_name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_contact_text_size));
        nameView.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_name));
        LayoutParams nameInfo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameInfo.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_contact_margin);
        nameInfo.addRule(CENTER_HORIZONTAL);
        nameInfo.addRule(BELOW, R.id.incall_number);
        addView(nameView, nameInfo);
    }

    @Override
    public void setInCallName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setInCallNumber(String number) {
        numberView.setText(number);
    }

    @Override
    public void setCallerAvatar(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    @Override
    public void play(int... times) {
        // The same directory and file each time, so after the first call this only seeks to 0 and
        // starts again.
        videoView.setVideoPath(videoDir, videoFileName);
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void release() {
        // Frees both MediaPlayers. A later play() rebuilds them through setVideoSource only if the
        // surface still exists.
        videoView.releasePlayers();
    }
}
