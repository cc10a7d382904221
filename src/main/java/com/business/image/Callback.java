package com.business.image;

/**
 * Result of Picasso's load(..).into(view, callback).
 */
public interface Callback extends com.squareup.picasso.Callback {
}
