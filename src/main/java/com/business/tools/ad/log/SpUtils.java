/*
 * Saves and loads single values in private SharedPreferences files, using "pre_ad_data" unless
 * another file name is given. Both directions choose the typed method from the runtime class of
 * the value or of the default. Both swallow failures, so a caller sees only a logged warning on
 * save or a null on load. Writes are finished through EditorApplier, which calls apply.
 */
package com.business.tools.ad.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 封装SP工具类，对sp进行读写等操作
 */
public class SpUtils {

    public static void saveValue(Context context, String keyWord, Object value) {
        saveValue(context, keyWord, value, "pre_ad_data");
    }

    public static void saveValue(Context context, String keyWord, Object value, String sharePrefix)
    {
        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            Editor editor = context.getSharedPreferences(sharePrefix, 0).edit();
            // Strings, Integers, Booleans, Floats and Longs keep their type, and any other object
            // is stored as its toString text. A null value throws in toString and ends in the
            // catch below without writing.
            if (value instanceof String)
                editor.putString(keyWord, (String) value);
            else if (value instanceof Integer)
                editor.putInt(keyWord, (Integer) value);
            else if (value instanceof Boolean)
                editor.putBoolean(keyWord, (Boolean) value);
            else if (value instanceof Float)
                editor.putFloat(keyWord, (Float) value);
            else if (value instanceof Long)
                editor.putLong(keyWord, (Long) value);
            else
                editor.putString(keyWord, value.toString());

            EditorApplier.applyEditor(editor);
        }
        catch (Exception e)
        {
            AdLog.warn("AdSpUtils", "save SharedPreferences failed");
            if (AdLog.DEBUG && AdLog.DEBUG)
                e.printStackTrace();

        }
    }

    public static Object loadValue(Context context, String keyWord, Object defaultValue)
    {
        return loadValue(context, keyWord, defaultValue, "pre_ad_data");
    }

    public static Object loadValue(Context context, String keyWord, Object defaultValue, String sharePrefrenceName)
    {
        Object info = null;
        try
        {
            SharedPreferences mySharePreference = context
                    .getSharedPreferences(sharePrefrenceName, 0);
            // The default's class selects the getter, so a default of any other type, or null,
            // returns null. A stored value of a different type makes the getter throw, which is
            // caught and also gives null.
            if (defaultValue instanceof String)
                info = mySharePreference.getString(keyWord, (String) defaultValue);
            else if (defaultValue instanceof Integer)
                info = mySharePreference.getInt(keyWord, (Integer) defaultValue);
            else if (defaultValue instanceof Boolean)
                info = mySharePreference.getBoolean(keyWord, (Boolean) defaultValue);
            else if (defaultValue instanceof Float)
                info = mySharePreference.getFloat(keyWord, (Float) defaultValue);
            else if (defaultValue instanceof Long)
                info = mySharePreference.getLong(keyWord, (Long) defaultValue);

        }
        catch (Exception e)
        {
            e.getStackTrace();
        }
        return info;
    }

    /**
     * Looks up {@link Editor#apply()} once by reflection and calls it; if the lookup or the
     * reflective call fails, {@link Editor#apply()} is called directly.
     */
    private static class EditorApplier {
        /**
         * Resolved once, when saveValue first uses EditorApplier.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                if (AdLog.DEBUG && AdLog.DEBUG) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    // Returning here keeps apply from running a second time after a successful
                    // reflective call.
                    return;
                }
            } catch (IllegalArgumentException e) {
                if (AdLog.DEBUG && AdLog.DEBUG)
                    e.printStackTrace();
            } catch (IllegalAccessException e) {
                if (AdLog.DEBUG && AdLog.DEBUG)
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                if (AdLog.DEBUG && AdLog.DEBUG)
                    e.printStackTrace();
            }
            // Reached when no method was found or the reflective call threw one of the caught
            // exceptions. apply writes the change to memory at once and to disk in the background.
            editor.apply();
        }
    }
}
