/*
 * Opens private SharedPreferences named from the package, a user tag and the requested name, so
 * each app and user gets its own file. Id 0 maps to "global", and other ids use the MD5 hex of the
 * id; getPreferences always passes 0.
 */
package com.ox.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PreferenceUtils {


    private static SharedPreferences getPreferencesForUser(Context context, long userId, String prefName) {
        if (prefName == null || prefName.length() == 0) {
            prefName = "preference";
        }
        // Separators are escaped so the name stays one file name: "a/b" becomes "a%2Fb", giving
        // for example "<package>_global_a%2Fb".
        prefName = prefName.replaceAll(File.separator, "%2F");
        String uidName;
        if (userId == 0) {
            uidName = "global";
        } else {
            uidName = DigestUtils.md5(String.valueOf(userId));
        }
        prefName = context.getPackageName() + "_" + uidName + "_" + prefName;
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp;
    }

    public static SharedPreferences getPreferences(Context context, String prefName) {
        return getPreferencesForUser(context, 0, prefName);
    }
}
