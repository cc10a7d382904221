/*
 * True only when every bit of mask is set in flags, so a mask of 0 always passes.
 */
package com.ox.component.utils;

public final class FlagUtils {

    public static final boolean hasFlag(int flags, int mask) {
        return mask == (flags & mask);
    }
}
