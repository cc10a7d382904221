/*
 * Shared key strings, a settings file name and two mode flags whose values match Android's
 * Context.MODE_PRIVATE (0) and MODE_MULTI_PROCESS (4), so they can be passed as a
 * SharedPreferences mode.
 */
package com.pelrarel.statistic.pref;

public class PreferencesConstants {

    public static final String SETTING_FILENAME = "GUIDEGIFT_PREF_SETTING";

    public static final int SHAREPREFERENCEMODO_MODE_PRIVATE = 0x0000;

    public static final int SHAREPREFERENCEMODE_MODE_MULTI_PROCESS = 0x0004;

    public static final String FIRST_CREATE_SHORTCUT = "FIRST_CREATE_SHORTCUT";//第一次创建快捷键

    public static final String MEMORYCLEANACTIVITY_ENTRY_TIME = "ENTRY_TIME_FOR_MEMORYCLEANACTIVITY";//保存进入内存清理页时间

    public static final String RUNNING_MEMEORY_CLEAN_FINISH = "RUNNING_MEMEORY_CLEAN_FINISH";//判断运行内存是否清理

}
