package com.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ox.component.utils.thread.ThreadPool;
import com.squareup.picasso.RequestCreator;

/**
 * The library's image loader over Picasso; intoWithFileCache keeps the image as a file through
 * BitmapUtils and hands the bitmap to the caller.
 */
public class Picasso {

    /**
     * Volatile so the double-checked lock in with() never hands out a half-built instance.
     */
    private static volatile Picasso singleton;

    private final Context context;
    private final com.squareup.picasso.Picasso picasso;

    private Picasso(Context context) {
        // Keeps the application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.picasso = com.squareup.picasso.Picasso.with(this.context);
    }

    /**
     * The first caller's context builds the singleton; contexts passed to later calls are ignored.
     */
    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context);
                }
            }
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return picasso.load(path);
    }

    /**
     * Loads url into target off the main thread: from the file cache when BitmapUtils can keep
     * it there, else through Picasso. The callback runs on the main thread.
     */
    public void intoWithFileCache(final ImageView target, final String url, final ResultCallback callback) {
        // Read on the calling thread before the task starts. A view not yet laid out has width 0,
        // so the screen size is used instead.
        final int width = target.getWidth() > 0 ? target.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        final int height = target.getHeight() > 0 ? target.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (BitmapUtils.cacheFile(context, url)) {
                    bitmap = BitmapUtils.compressBitmap(context, url, height, width);
                }
                // Picasso is used both when the file cache was not kept and when compressing gave
                // no bitmap. Any load failure ends as null and onError.
                if (bitmap == null) {
                    try {
                        bitmap = picasso.load(url).get();
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                final Bitmap result = bitmap;
                ThreadPool.post(new Runnable() {
                    @Override
                    public void run() {
                        // The image is set on the target before the callback, so onSuccess finds
                        // it already shown. The callback may be null.
                        if (result != null) {
                            target.setImageBitmap(result);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        } else if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        }, 0);
    }

    public interface ResultCallback {
        void onSuccess(Bitmap bitmap);

        void onError();
    }
}
