/*
 * ImageView that loads its bitmaps through WebPDecoder. A webp_src resource given in XML is
 * decoded at construction, and setImageResource goes through the same decoder instead of
 * ImageView's own loading.
 */
package me.everything.webp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebpImageView extends ImageView {

    public WebpImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WebpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WebpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.webp);
        int srcId = ta.getResourceId(R.styleable.webp_webp_src, 0);
        // The id is read before the array is recycled. A missing attribute yields 0 and loads
        // nothing.
        ta.recycle();
        if (srcId > 0) {
            Bitmap bitmap = WebPDecoder.iW().iW(getContext(), srcId);
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = null;
        // A zero or negative id passes null to setImageBitmap, which clears the image.
        if (resId > 0) {
            bitmap = WebPDecoder.iW().iW(getContext(), resId);
        }
        setImageBitmap(bitmap);
    }


}
