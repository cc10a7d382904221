package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * An {@link ResourceTranscoder} that converts
 * {@link com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper} to
 * {@link com.bumptech.glide.load.resource.drawable.GlideDrawable}
 * by transcoding its bitmap resource to a {@link GlideBitmapDrawable}
 * or returning its gif resource.
 */
public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {

    /**
     * Used only when the wrapper holds a bitmap; a gif resource is returned without passing
     * through it.
     */
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> transcoder;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();
        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();

        final Resource<? extends GlideDrawable> result;
        // A bitmap resource takes precedence: when both are present, the gif is ignored.
        if (bitmapResource != null) {
            result = transcoder.transcode(bitmapResource);
        } else {
            result = gifBitmap.getGifResource();
        }
        // This is unchecked but always safe, anything that extends a Drawable can be safely cast back to a Drawable.
        return (Resource<GlideDrawable>) result;
    }

    @Override
    public String getId() {
        // A constant string, so every instance reports the same id whatever bitmap transcoder it
        // wraps.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
