// Stand-in for the webp-android library's decoder (me.everything.webp): decodes through BitmapFactory, which reads WebP.
package me.everything.webp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WebPDecoder {
    private static WebPDecoder instance;

    /** The shared decoder. */
    public static synchronized WebPDecoder iW() {
        if (instance == null) {
            instance = new WebPDecoder();
        }
        return instance;
    }

    /** Decodes the drawable resId; null when it can't be decoded. */
    public Bitmap iW(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
