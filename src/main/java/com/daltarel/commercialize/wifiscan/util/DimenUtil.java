package com.daltarel.commercialize.wifiscan.util;

import android.content.Context;

import com.ox.component.AppContextHolder;
import com.ox.component.utils.DisplayUtils;

public class DimenUtil {

    public static int dpToPx(float dp, Context context) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth(AppContextHolder.getContext());
    }
}
