// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

/** Width and height in dp; a width of -1 fills the parent. */
public class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
