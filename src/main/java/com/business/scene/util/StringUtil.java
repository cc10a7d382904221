package com.business.scene.util;

public class StringUtil {

    /** True for null and for blank text. */
    public static boolean isEmpty(String s) {
        // trim drops every character up to U+0020, so tabs and newlines count as blank.
        return s == null || s.trim().length() == 0;
    }
}
