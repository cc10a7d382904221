/*
 * Works out whether this app is the charge-lock holder among the apps that share one JSON config
 * file on external storage, and stores the answer in preferences for isHolder to read.
 * initHolderState drives the flow: it checks write permission, makes sure the config directory and
 * file exist, and reads the file. parseConfig then drops uninstalled packages, adds this app if it
 * is absent, compares levels and writes the list back through writeConfig. The file holds a
 * "packages" array of "package-level" strings used by every app that reaches this path, and each
 * write replaces the whole file. Without storage permission the app counts itself as holder, and
 * if the file cannot be created it does not.
 */
package com.business.scene.scenes.lock.holder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.util.TimeUtil;
import com.business.scene.scenes.lock.LockUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类用于记录充电锁的配置文件，sdk初始化的时候会将当前app的包名及充电锁的层级写入配置文件中
 * 然后从配置文件中读取出所有使用了chargelock的包名链表，并据此判定当前app是否为持有者
 * <p>
 * 该类中读取的配置文件所在目录：Android/data/com.bm.chargelock.config/sdk.cfg
 * <p>
 * for example：
 * {"packages":["com.bm.chargelock-100"]}
 * {"packages":["com.bm.chargelock-100","com.bm.chargelock2-200"]}
 * <p>
 * 已被卸载的app会在下次读取配置时从列表中移除，由剩余的app重新判定持有者。
 */
public class ChargeLockHolder {

    private static final String TAG = "ChargeLockHolder";

    /**
     * Type codes for writeConfig. UPDATE_HOLDER writes the given object unchanged,
     * ADD_PKG_IN_CONFIG ignores it and writes a list holding only this app, and
     * UPDATE_PKG_IN_CONFIG appends this app to the given list.
     */
    private static final int UPDATE_HOLDER = 3;

    private static final int ADD_PKG_IN_CONFIG = 1;

    private static final int UPDATE_PKG_IN_CONFIG = 2;


    /**
     * isHolder only reflects a computed verdict after this has run, because it falls back to true
     * when nothing is stored. When parseConfig throws inside its own catch, the stored state is
     * left as it was before.
     */
    public static void initHolderState(final Context context) {

        Logger.log(TAG,"initHolderState: ");

        if (hasStoragePermission(context)) {
            if (initConfigFile()) {

                String configContent = readConfig();
                parseConfig(configContent, context);
            } else {

                Logger.log(TAG, "read config file failed");
                // When the config can't be found or created the stored state is false, unlike the
                // missing-permission branch below, which stores true.
                setHolderState(context, false);
            }

        } else {
            Logger.log(TAG, "no write external storage permission");
            // Without permission the shared file can't be consulted, so the app acts as holder on
            // its own.
            setHolderState(context, true);
        }
    }

    private static boolean hasStoragePermission(Context context) {

        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static void setHolderState(Context context, boolean holderState) {

        Prefs.put(context, "chargelock_holder", holderState);
    }

    /**
     * Returns the verdict last stored by initHolderState, or true when none has been stored yet.
     */
    public static boolean isHolder(Context context) {

        boolean holderState = (Boolean) Prefs.get(context, "chargelock_holder", true);

        return holderState;
    }

    /**
     * @return 如果创建失败就返回false
     */
    private static boolean initConfigFile() {

        // Stays false unless the file already exists or is newly created. Unmounted storage, a
        // null storage directory, a failed mkdir or any exception all return false.
        boolean success = false;

        try {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {

                File sdDir = Environment.getExternalStorageDirectory();
                if (sdDir != null) {

                    String dirPath = sdDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.bm.chargelock.config";
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        // mkdir creates only the last directory level, so this succeeds only when
                        // Android/data already exists under the storage root.
                        if (dir.mkdir()) {

                            String cfgPath = dir.getAbsolutePath();
                            File file = new File(cfgPath, File.separator + "sdk.cfg");
                            if (!file.exists()) {

                                success = file.createNewFile();
                            } else {

                                success = true;
                            }
                        }
                    } else {

                        File file = new File(dir.getAbsolutePath(), File.separator + "sdk.cfg");
                        if (!file.exists()) {

                            success = file.createNewFile();
                        } else {

                            success = true;
                        }
                    }

                }
            }
        } catch (Exception e) {

            Logger.log(TAG, "initConfig BOOM");
            if (Logger.DEBUG) {

                e.printStackTrace();
            }
        }

        return success;
    }

    private static String readConfig() {

        // Stays null when opening or reading throws, while an existing empty file yields an empty
        // string. parseConfig treats both cases as an empty config.
        String content = null;
        FileInputStream fis = null;

        try {

            String sdPath = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.bm.chargelock.config" + File.separator + "sdk.cfg";
            File file = new File(sdPath);
            fis = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            StringBuilder sb = new StringBuilder();
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {

                sb.append(new String(buffer, 0, len, "utf-8"));
            }

            content = sb.toString();

        } catch (Exception ex) {

            Logger.log(TAG, "readConfig BOOM");
            if (Logger.DEBUG) {

                ex.printStackTrace();
            }
        } finally {

            if (fis != null) {

                try {
                    fis.close();
                } catch (IOException e) {
                    if (Logger.DEBUG) {

                        e.printStackTrace();
                    }
                }
            }
        }

        return content;
    }

    /**
     * A null object writes nothing. Opening the FileOutputStream truncates sdk.cfg, so each case
     * rewrites the whole file with its JSON text.
     */
    private static void writeConfig(JSONObject jsonObject, Context context, int type) {

        if (jsonObject != null) {

            Logger.log(TAG, "writeConfig type =" + type + " " + jsonObject);
            FileOutputStream fos = null;
            try {

                String sdPath = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.bm.chargelock.config" + File.separator + "sdk.cfg";
                fos = new FileOutputStream(sdPath);

                switch (type) {

                    case UPDATE_HOLDER:
                        Logger.log(TAG, "update new holder: " + jsonObject.toString());
                        fos.write(jsonObject.toString().getBytes());
                        fos.flush();
                        break;


                    case UPDATE_PKG_IN_CONFIG:

                        String packageName = context.getPackageName();
                        JSONArray array = jsonObject.optJSONArray("packages");
                        // A missing or empty array is replaced by a fresh one, so the appended
                        // entry lands at index 0.
                        if (array == null || array.length() <= 0) {
                            array = new JSONArray();
                        }
                        // 追加
                        array.put(array.length(), packageName + "-" + LockUtil.getChargeLockLevelLimit(context));
                        jsonObject.put("packages", array);

                        fos.write(jsonObject.toString().getBytes());
                        fos.flush();
                        break;

                    case ADD_PKG_IN_CONFIG:

                        String pkgName = context.getPackageName();

                        // The passed object is ignored here, and the file ends up holding only
                        // {"packages":["<package>-<level>"]}.
                        JSONObject objTemp = new JSONObject();
                        JSONArray arrTemp = new JSONArray();
                        arrTemp.put(0, pkgName + "-" + LockUtil.getChargeLockLevelLimit(context));
                        objTemp.put("packages", arrTemp);
                        fos.write(objTemp.toString().getBytes());
                        fos.flush();
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                Logger.log(TAG, "writeConfig config BOOM" + type);
                if (Logger.DEBUG) {

                    e.printStackTrace();
                }
            } finally {

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        if (Logger.DEBUG) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void parseConfig(String configContent, Context context) {

        try {

            Logger.log(TAG, "parseConfig: 配置:" + configContent);
            // Both a null result from readConfig and an empty file take this branch.
            if (TextUtils.isEmpty(configContent)) {

                Logger.log(TAG, "parseConfig config is null");

                // The first app to find the file empty claims holding and writes itself as the
                // only entry.
                setHolderState(context, true);

                //配置文件为空，则将当前app信息写入配置
                writeConfig(new JSONObject(), context, ADD_PKG_IN_CONFIG);

            } else {

                String packageName = context.getPackageName();// sdk使用层所在包名

                JSONObject configObj = new JSONObject(configContent);

                JSONArray packagelist = configObj.optJSONArray("packages");
                // Without a packages array nothing is stored or written, so the previous holder
                // state remains.
                if (packagelist != null) {

                    JSONArray aliveApps = new JSONArray();
                    int thisChargeLockLevel = LockUtil.getChargeLockLevelLimit(context);

                    for (int i = 0; i < packagelist.length(); i++) {
                        String pkgAndLevel = packagelist.getString(i);
                        // Entries are split at the first dash. Android package names cannot
                        // contain a dash, so the rest of the entry is the level.
                        int divideIndex = pkgAndLevel.indexOf("-");
                        String pkg = "";
                        String level = "";
                        //兼容之前的配置，当从配置中读到的层级为空时，设置为其默认层级
                        if (divideIndex == -1) {
                            // An entry without a level, such as "com.x", gets pkg com.x and
                            // becomes "com.x-100", which the second loop reads as level 100.
                            pkg = pkgAndLevel;
                            level = "-100";
                            pkgAndLevel += level;
                        } else {
                            pkg = pkgAndLevel.substring(0, divideIndex);
                        }

                        //用来判断list中哪些app被用户卸载了
                        if (TimeUtil.isAppInstalled(context, pkg)) {
                            // Only entries whose package is still installed are kept, so removed
                            // apps drop out of both the file and the level comparison.
                            aliveApps.put(pkgAndLevel);
                        }
                    }

                    //判断配置文件的更新，添加此次sdk集成的app
                    if (!aliveApps.toString().contains("\"" + packageName + "-")) {

                        // The quote before the name keeps a package ending with this name, such as
                        // a.com.x against com.x, from matching. When this app is missing, it is
                        // appended last with its current level.
                        aliveApps.put(aliveApps.length(), packageName + "-" + thisChargeLockLevel);
                    }

                    //统计配置文件中集成chargelock 的apps的级别，以此判定该app是否为本配置文件的holder
                    boolean isHolder = false;

                    // Index of this app's entry, used after the loop to refresh its level.
                    int holderIndex = 0;

                    if (aliveApps.length() > 0) {

                        // Walks the list in order. This app wins outright at index 0; otherwise it
                        // must strictly beat the first entry's level. After that, no other app's
                        // entry may exceed this app's level, and once the verdict turns false no
                        // later entry can restore it. Example at level 200 with [a-100, me-200,
                        // b-200]: index 0 gives 200 > 100, so true; index 1 sets holderIndex to 1;
                        // index 2 gives 200 >= 200, so it stays true.
                        for (int i = 0; i < aliveApps.length(); i++) {

                            String pkgAndLevel = aliveApps.getString(i);

                            if (!TextUtils.isEmpty(pkgAndLevel)) {
                                int index = pkgAndLevel.indexOf("-");
                                String pkg = pkgAndLevel.substring(0, index);
                                // A level that isn't a number throws here, and the outer catch
                                // then skips both storing the verdict and writing the file.
                                int level = Integer.valueOf(pkgAndLevel.substring(index + 1, pkgAndLevel.length()));

                                if (packageName.equals(pkg)) {// 本app所在位置

                                    if (i == 0) {
                                        isHolder = true;
                                    }
                                    holderIndex = i;

                                } else if (isHolder) {

                                    // 同一层级时保持当前持有者
                                    isHolder = (thisChargeLockLevel >= level);

                                } else if (i == 0) {

                                    // For the first entry a tie goes to the other app, so the app
                                    // already listed first keeps holding.
                                    isHolder = (thisChargeLockLevel > level);
                                }
                            }
                        }
                    }

                    // The verdict is stored before the write, so it persists even when writing the
                    // file fails.
                    setHolderState(context, isHolder);

                    // Overwrites this app's own entry with its current level, so a changed level
                    // is written back to the file.
                    aliveApps.put(holderIndex, packageName + "-" + thisChargeLockLevel);
                    configObj.put("packages", aliveApps);
                    configObj.put("ChargeLockHolder", packageName);
                    // UPDATE_HOLDER writes configObj as it is, which also keeps any other keys
                    // that were read from the file.
                    writeConfig(configObj, context, UPDATE_HOLDER);
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "parseConfig BOOM");
            if (Logger.DEBUG) {

                e.printStackTrace();
            }
        }
    }


}
