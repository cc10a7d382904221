/*
 * Decides whether the app still has to be granted permission to draw over other apps, and opens a
 * settings screen where the user can grant it. On API 23 and later it uses
 * Settings.canDrawOverlays and the system overlay settings screen. On older releases it identifies
 * the vendor from Build fields captured at class load: MIUI by host, Huawei by brand, and Meizu by
 * manufacturer or brand. The vendor then chooses which screen is opened and how the grant is
 * judged. On API 19 to 22, checkOp also reads the app-ops state through reflection.
 */
package com.daltarel.flashlight.utils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;

public class OverlayPermissionUtils {
    /**
     * On API 23 and later it always opens the system screen. Below that, it tests MIUI, then
     * Huawei, then Meizu. Other vendors get no screen at all.
     */
    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startOverlaySettings(context);
        } else {
            if (isMiui()) {
                openMiuiPermissionEditor(context);
            } else if (OverlayPermissionUtils.isHuawei()) {
                openHuaweiNotificationSettings(context);
            } else if (OverlayPermissionUtils.isMeizu()) {
                openAppDetailsSettings(context);
            }
        }
    }

    private static void startOverlaySettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "package:" URI makes settings open the entry for this app.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // This flag is required when the context is not an Activity. ActivityNotFoundException
            // is not caught here and reaches the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private final static String[] blockedModels = new String[]{
            "XM50h"
    };

    private final static String[] mediaPadModels = new String[]{
            "MediaPad X1 7.0"
    };

    /**
     * These values are read once, when the class loads, and are shared by every check below.
     */
    private final static boolean atLeastApi16 = Build.VERSION.SDK_INT >= 16;
    private final static boolean atLeastApi23 = Build.VERSION.SDK_INT >= 23;
    private final static boolean atLeastApi21 = Build.VERSION.SDK_INT >= 21;
    private final static String manufacturer = Build.MANUFACTURER;
    private final static String host = Build.HOST;
    private final static int sdkInt = Build.VERSION.SDK_INT;
    private final static String brand = Build.BRAND;

    private static int cachedFlags = -1;

    public static boolean isHuawei() {
        // Compares the brand while ignoring case. A null brand yields false.
        return brand != null && brand.equalsIgnoreCase("Huawei");
    }

    /**
     * If the vendor screen is missing, the exception is swallowed. There is no fallback screen,
     * unlike the MIUI path.
     */
    public static void openHuaweiNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(
                    "com.huawei.systemmanager",
                    "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            /* ignore */
        }
    }

    /**
     * Requires API 16 or later and a build host whose lower-case form contains "miui".
     */
    public static boolean isMiui() {
        return atLeastApi16 &&
                host != null && host.toLowerCase() != null &&
                host.toLowerCase().contains("miui");
    }

    /**
     * Either field alone is enough to count as this vendor.
     */
    public static boolean isMeizu() {
        return (manufacturer != null && manufacturer.equalsIgnoreCase("Meizu"))
                || (brand != null && brand.equalsIgnoreCase("Meizu"));
    }

    /**
     * The listed models always yield false. Otherwise the size bits of screenLayout decide: LARGE
     * or XLARGE gives true, while SMALL or NORMAL gives false.
     */
    public static boolean isLargeScreen(Context context) {
        return !(OverlayPermissionUtils.matchesModel(blockedModels) || OverlayPermissionUtils.matchesModel(mediaPadModels))
                && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Matches a model equal to an entry, or to that entry's all-lower or all-upper form. Other
     * mixed-case spellings do not match. Any exception, such as from a null entry, yields false.
     */
    public static boolean matchesModel(String[] modelList) {
        boolean found = false;
        final String model = Build.MODEL;

        try {
            if (model != null) {
                for (String item : modelList) {
                    if (model.equals(item) || model.equals(item.toLowerCase()) || model.equals(item.toUpperCase())) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            found = false;
        }
        return found;
    }


    /**
     * open miui permission ui, falling back to the app details settings
     */
    public static void openMiuiPermissionEditor(Context context) {
        // Only ActivityNotFoundException leads to the app details fallback. Other exceptions are
        // printed. An exception thrown by the fallback itself is not caught by the later catch, so
        // it reaches the caller.
        try {
            Intent intent = new Intent("emui.intent.action.APP_PERM_EDITOR");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * open app details settings ui
     */
    public static void openAppDetailsSettings(Context context) {
        try {
            // Opens the system app details page for this package. Any failure is printed and not
            // rethrown.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the MIUI version name through BuildProperties. It is true only for exactly "V6", "V7"
     * or "V8". An IOException, or a missing property, gives false.
     */
    public static boolean isMiuiV6To8() {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.load();
            String miui_version = prop.getProperty("ro.miui.ui.version.name", null);
            if (miui_version != null) {
                if (TextUtils.equals("V6", miui_version) || TextUtils.equals("V7", miui_version) || TextUtils.equals("V8", miui_version)) {
                    result = true;
                }
            }
        } catch (IOException e) {}
        return result;
    }

    /**
     * Same lookup as isMiuiV6To8, but true only for exactly "V5".
     */
    public static boolean isMiuiV5() {
        boolean result = false;
        try {
            BuildProperties prop = BuildProperties.load();
            String miui_version = prop.getProperty("ro.miui.ui.version.name", null);
            if (miui_version != null) {
                if (TextUtils.equals("V5", miui_version)) {
                    result = true;
                }
            }
        } catch (IOException e) {}
        return result;
    }

    /**
     * Returns true when the overlay permission still has to be requested.
     */
    public static boolean needsOverlayPermission(Context context) {
        // On API 23 and later, canDrawOverlays alone decides. On API 19 to 22, an allowed app-op
        // returns false right away. Otherwise, MIUI V6 to V8 always needs the request. MIUI V5
        // needs it unless the screen is not large, the API is below 19 and
        // OverlayPermissionChecker.isGranted reports true. Huawei follows
        // OverlayPermissionChecker.isGranted. Meizu always needs it, and all other vendors do not.
        // Example: a non-Meizu, non-Huawei, non-MIUI phone on API 21 with the op denied returns
        // false.
        boolean needCheckResult = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return !Settings.canDrawOverlays(context);
            } else if (checkOpsPermission(context)) {
                return false;
            }
        }
        if ((!isMiui() || !isMiuiV6To8()) &&
                (isMiui() && isMiuiV5()
                        ? !isLargeScreen(context) && sdkInt < Build.VERSION_CODES.KITKAT && OverlayPermissionChecker.isGranted(context)
                        : isHuawei() ? OverlayPermissionChecker.isGranted(context) : !isMeizu())) {
            needCheckResult = false;
        }
        return needCheckResult;
    }

    public static boolean checkOpsPermission(Context context) {
        // On API 19 and later the decision goes to checkOp with op 24. Below that, it tests
        // whether the 0x8000000 bit of the application flags is set. The decimal value it compares
        // against equals that mask.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkOp(context, 24) :
                (context.getApplicationInfo().flags & 0x8000000) == 134217728;
    }

    protected static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Calls AppOpsManager.checkOp by reflection, with the calling uid and this app's
                // package name.
                Object result = invokeOpsMethod(manager, "checkOp", op, Binder.getCallingUid(), getAppPackageName(context));
                // Only MODE_ALLOWED counts as granted. The -1 that invokeOpsMethod returns on
                // failure is never equal to it.
                return (Integer) result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Any failure is logged and ends as false. This includes a missing package or a
                // result that is not an Integer.
                Log.w("PermissionUtil", "checkOp: " + e.toString());
            }
        }
        return false;
    }

    public static String getAppPackageName(Context context) throws PackageManager.NameNotFoundException {
        // Resolves the name through PackageManager. It throws NameNotFoundException if the package
        // cannot be found.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }

    /**
     * getDeclaredMethod searches only the manager's runtime class for a method taking int, int and
     * String, not its superclasses. The method returns the boxed result. On any exception it
     * prints the stack trace and returns -1.
     */
    public static Object invokeOpsMethod(AppOpsManager manager, String methodName, int op, int uid, String packageName) {
        Class manageClass = manager.getClass();
        Object mode = -1;
        try {
            Class[] types = new Class[]{int.class, int.class, String.class};
            Object[] args = new Object[]{op, uid, packageName};
            Method method = manageClass.getDeclaredMethod(methodName, types);
            mode = method.invoke(manager, args);
        } catch (Exception e) {
            e.printStackTrace();
            mode = -1;
        }
        return mode;
    }
}
