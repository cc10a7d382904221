/*
 * Static helpers that ask the PackageManager, InputMethodManager and build info about installed
 * packages and the app itself. They answer whether a package is a system app or supplies a
 * home-screen activity, what version code or name a package has, and whether the soft keyboard
 * appears to be shown. Each method queries the system afresh and keeps no state between calls. A
 * package lookup that fails yields false, 0 or the empty-string default instead of an exception.
 */
package com.ox.component.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AppUtils {

    public static Set<String> emptyStrings = new HashSet<String>(Arrays.asList(""));


    /**
     * True for apps flagged either as system or as updated system apps; a null info gives false.
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return (appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }


    public static boolean isSystemPackage(Context context, String packageName) {
        boolean isSystem = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // A package that is not installed has its stack trace printed and is reported as not a
            // system package.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 16384);
            isSystem = isSystemApp(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystem;
    }

    public static boolean isLauncherPackage(Context context, String packageName) {
        try {
            // Asks for activities in this package that answer MAIN with CATEGORY_HOME; a match
            // means the package can serve as the home screen, and any failure prints a trace and
            // returns false.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(packageName);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                // Only the first result is checked, so the answer is true whenever that first
                // entry is non-null.
                ResolveInfo resolveInfo = resolveInfos.iterator().next();
                return (resolveInfo != null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isKeyboardShown(Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Above API 20 the reflective height lookup is tried first, and a height over 100 counts
        // as shown; if the method is missing, throws, or reports 100 or less, the answer falls
        // back to isActive.
        if (currentApiVersion > 20) {
            try {
                // Hidden API: height of the visible soft input window
                Method inputMethodWindowVisibleHeightMethod =
                        inputMethodManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
                inputMethodWindowVisibleHeightMethod.setAccessible(true);
                int height = (Integer) inputMethodWindowVisibleHeightMethod.invoke(inputMethodManager);
                if (height > 100) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return inputMethodManager.isActive();
    }


    private static final FilenameFilter digitsFilter = new FilenameFilter() {
        private Pattern pattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String filename) {
            return pattern.matcher(filename).matches();
        }
    };


    /**
     * Returns 0 for a null name or an uninstalled package, logging the latter at info level.
     */
    public static int getVersionCodeByPackage(Context context, String packName) {
        int pkgVersion = 0;
        if (null != packName) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
                pkgVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packName + " has " + e.getMessage());
            }
        }
        return pkgVersion;
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            // Looks up this app's own package; if the lookup fails the version keeps its
            // empty-string default.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 16384);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageManager manager = context.getPackageManager();
            // Same lookup as getVersionName, with 0 as the default when it fails.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 16384);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


}
