/*
 * Reads the version name or code of an installed package through PackageManager. It falls back to
 * a default when the package name is null or the package is not installed. The class also holds a
 * static set of package names and a filename filter for all-digit names.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Starts with a single empty-string entry; it is public and mutable, so other code can add to
     * it.
     */
    public static Set<String> ignoredPackageNames = new HashSet<>(Arrays.asList(""));  //忽略的安装包名集合.

    /**
     * Accepts only names made entirely of ASCII digits: for example "1234" passes, but "12a" and
     * an empty name do not.
     */
    private static final FilenameFilter numericNameFilter = new FilenameFilter() {
        private Pattern digitPattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String filename) {
            return digitPattern.matcher(filename).matches();
        }
    };

    /**
     * 根据安装包名获取对应应用程序的versionName
     *
     * @param context     application
     * @param packageName 安装包名
     * @return versionName
     */
    public static String getVersionName(Context context, String packageName) {
        // Returned unchanged when packageName is null or the package is not found; otherwise the
        // installed versionName replaces it.
        String version = "0.0";
        if (packageName != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    /**
     * 根据安装包名获取对应应用程序的versionCode.
     *
     * @param context     application
     * @param packageName 安装包名
     * @return versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // Zero means a null name or a package that is not installed; unlike getVersionName, this
        // method logs the lookup failure.
        int versionCode = 0;
        if (packageName != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packageName + " has " + e.getMessage());
            }
        }
        return versionCode;
    }
}
