package com.b1.b2.b3.ui.view.applovin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that resizes itself to fit the video size it is given.
 */
public class AspectRatioTextureView extends TextureView
{
    private int videoWidth = 0;
    private int videoHeight = 0;
    private OnMeasureCompletionListener measureListener;

    public AspectRatioTextureView(final Context context) {
        super(context);
    }

    public AspectRatioTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioTextureView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnMeasureCompletionListener getOnMeasureCompletionListener() {
        return measureListener;
    }

    /**
     * Sets a listener on this instance to receive callbacks for when onMeasure() is completed.
     * This can be useful if something depends on the view being sized.
     *
     * @param measureCompletionListener
     */
    public void setOnMeasureCompletionListener(final OnMeasureCompletionListener measureCompletionListener) {
        this.measureListener = measureCompletionListener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Both dimensions must be positive; until setVideoSize gives them, the default measure is
        // used so the view is still laid out.
        if ( videoWidth > 0 && videoHeight > 0 )
        {
            // Get container dimensions
            final int width = getWidth();
            final int height = getHeight();

            // Scale the video size by the larger of the two ratios so it fits the container
            final float heightRatio = (float) videoHeight / height;
            final float widthRatio = (float) videoWidth / width;
            // Dividing both sides by the larger ratio makes one side equal the container and the
            // other no larger; for a 1920x1080 video in a 960x960 view the ratios are 1.125 and
            // 2.0, giving 960x540.
            final boolean heightBased = ( heightRatio > widthRatio );

            final int measuredWidth, measuredHeight;
            if ( heightBased )
            {
                // Math.ceil rounds up, so the result can be one pixel larger than the exact fit.
                measuredWidth = (int) Math.ceil( videoWidth / heightRatio );
                measuredHeight = (int) Math.ceil( videoHeight / heightRatio );
            }
            else
            {
                measuredWidth = (int) Math.ceil( videoWidth / widthRatio );
                measuredHeight = (int) Math.ceil( videoHeight / widthRatio );
            }

            setMeasuredDimension( measuredWidth, measuredHeight );
            // Notify listener
            if ( measureListener != null )
            {
                // Called on every measure pass that has a video size, so the listener may fire
                // several times with the same values.
                measureListener.onMeasureCompleted( measuredWidth, measuredHeight );
            }
        }
        else
        {
            // Fall back to default measure.
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        }
    }

    public void setVideoSize(final int videoWidth, final int videoHeight)
    {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Any exception from requesting layout or redraw is swallowed, so the stored size is kept
        // even if the refresh fails.
        try
        {
            requestLayout();
            invalidate();
        }
        catch ( Exception ignored )
        {

        }
    }

    public interface OnMeasureCompletionListener
    {
        void onMeasureCompleted(int width, int height);
    }
}
