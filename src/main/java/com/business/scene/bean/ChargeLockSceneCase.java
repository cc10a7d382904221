/*
 * Holds one charge-lock scene case, built from a server JSON object by fromJson, which copies each
 * key into a field. On/off values are kept as the raw strings and become booleans only when read.
 * Most flags count as on only when the string is exactly "1", while the app-icon flag parses its
 * string as an integer. The two idle-time settings arrive as comma-separated strings and are split
 * into lists. toString prints the fields under their JSON key names for logging.
 */
package com.business.scene.bean;

import android.text.TextUtils;

import com.business.scene.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChargeLockSceneCase {

    private String switchStatus;     // 开关
    private String adSwitch;         // 广告开关
    private String displayStyle;     // 展示样式
    private String adId;             // 广告位Id
    private int displayInterval;     // 展示间隔
    private int dailyDisplayLimit;   // 每天展示上限
    private String preloadStatus;    // 预加载
    private String usbCharge;        // USB充电
    private ArrayList<String> spareTime; // 闲时
    private ArrayList<String> preloadSpareTime; // 预加载闲时
    private int delayed; // 延迟广告
    /**
     * Read from the "priority" key; zero when that key is missing.
     */
    private int priority;
    private String showAppIcon; // 应用icon开关 1，开 其他关
    private int adShowFirst; // 广告优先展示
    private int adInterval; // 广告展示间隔
    /**
     * adMax and showAppIconInterval come from the "ad_max" and "showappiconinterval" keys and are
     * zero when those keys are absent.
     */
    private int adMax;
    private int showAppIconInterval;

    /**
     * True only for the exact string "1"; null, empty, "0", "01" and " 1" all give false. Calling
     * equals on the literal keeps a null field from throwing.
     */
    public boolean isSwitchStatus() {
        return "1".equals(switchStatus);
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isAdSwitch() {
        return "1".equals(adSwitch);
    }

    public void setAdSwitch(String adSwitch) {
        this.adSwitch = adSwitch;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public int getDailyDisplayLimit() {
        return dailyDisplayLimit;
    }

    public void setDailyDisplayLimit(int dailyDisplayLimit) {
        this.dailyDisplayLimit = dailyDisplayLimit;
    }

    public boolean isPreloadStatus() {
        return "1".equals(preloadStatus);
    }

    public void setPreloadStatus(String preloadStatus) {
        this.preloadStatus = preloadStatus;
    }

    /**
     * Only the exact string "1" turns USB charging on.
     */
    public boolean isUsbCharge() {
        return "1".equals(usbCharge);
    }

    public void setUsbCharge(String usbCharge) {
        this.usbCharge = usbCharge;
    }

    public ArrayList<String> getSpareTime() {
        return spareTime;
    }

    public void setSpareTime(ArrayList<String> spareTime) {
        this.spareTime = spareTime;
    }

    public ArrayList<String> getPreloadSpareTime() {
        return preloadSpareTime;
    }

    public void setPreloadSpareTime(ArrayList<String> preloadSpareTime) {
        this.preloadSpareTime = preloadSpareTime;
    }

    public int getDelayed() {
        return delayed;
    }

    public void setDelayed(int delayed) {
        this.delayed = delayed;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Unlike the "1".equals checks, this parses the value, so "01" counts as on. Null, empty or
     * non-numeric text makes parseInt throw, which is caught and yields false.
     */
    public boolean isShowAppIcon() {
        try {
            return Integer.parseInt(showAppIcon) == 1;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setShowAppIcon(String showAppIcon) {
        this.showAppIcon = showAppIcon;
    }

    public int getAdShowFirst() {
        return adShowFirst;
    }

    public void setAdShowFirst(int adShowFirst) {
        this.adShowFirst = adShowFirst;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public int getAdMax() {
        return adMax;
    }

    public void setAdMax(int adMax) {
        this.adMax = adMax;
    }

    public int getShowAppIconInterval() {
        return showAppIconInterval;
    }

    public void setShowAppIconInterval(int showAppIconInterval) {
        this.showAppIconInterval = showAppIconInterval;
    }

    /**
     * jsonObject to ChargeLockSceneCase
     * @param jsonObject
     * @return ChargeLockSceneCase
     */
    public static ChargeLockSceneCase fromJson(JSONObject jsonObject) {
        // Logs the input before parsing, and logs a fixed message instead when the object is null.
        Logger.log("ChargeLockSceneCase", jsonObject == null ? "jsonObject is null" : jsonObject.toString());
        ChargeLockSceneCase caseFlow = null;
        // A null object returns null; otherwise a new case is always returned, even if parsing
        // stops part way.
        if (jsonObject != null) {
            caseFlow = new ChargeLockSceneCase();
            try {
                // optString gives an empty string for a missing key and optInt gives 0, so absent
                // flags read as off and absent numbers read as zero.
                caseFlow.setSwitchStatus(jsonObject.optString("switchstatus"));
                caseFlow.setDisplayStyle(jsonObject.optString("displaystyle"));
                caseFlow.setDisplayInterval(jsonObject.optInt("displayinterval"));
                caseFlow.setDailyDisplayLimit(jsonObject.optInt("dailydisplaylimit"));
                // For example "1,3" becomes ["1", "3"]. split drops trailing empty pieces, so
                // "1,3," gives the same list, while a leading comma keeps an empty first entry. A
                // missing or empty value leaves spareTime null rather than an empty list.
                String spareTimeStr = jsonObject.optString("sparetime");
                if (!TextUtils.isEmpty(spareTimeStr)) {
                    String[] split = spareTimeStr.split(",");
                    ArrayList<String> temp = new ArrayList<String>();
                    for (String aSplit : split) {
                        temp.add(aSplit);
                    }
                    caseFlow.setSpareTime(temp);
                }
                caseFlow.setPreloadStatus(jsonObject.optString("preloadstatus"));
                caseFlow.setUsbCharge(jsonObject.optString("usbcharge"));
                // Parsed the same way as sparetime; an absent value leaves preloadSpareTime null.
                String preloadSpareTime = jsonObject.optString("preloadsparetime");
                if (!TextUtils.isEmpty(preloadSpareTime)) {
                    String[] preloadSpareTimeArr = preloadSpareTime.split(",");
                    ArrayList<String> tempPreloadList = new ArrayList<>();
                    for (String spareTimeTemp : preloadSpareTimeArr) {
                        tempPreloadList.add(spareTimeTemp);
                    }
                    caseFlow.setPreloadSpareTime(tempPreloadList);
                }
                caseFlow.setAdSwitch(jsonObject.optString("ad_switch"));
                caseFlow.setAdShowFirst(jsonObject.optInt("ad_show_first"));
                caseFlow.setAdInterval(jsonObject.optInt("ad_interval"));
                caseFlow.setAdMax(jsonObject.optInt("ad_max"));
                caseFlow.setDelayed(jsonObject.optInt("delayed"));
                caseFlow.setPriority(jsonObject.optInt("priority"));
                caseFlow.setShowAppIcon(jsonObject.optString("showappicon"));
                caseFlow.setShowAppIconInterval(jsonObject.optInt("showappiconinterval"));
                caseFlow.setAdId(jsonObject.optString("ad_id"));
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return caseFlow;
    }


    @Override
    public String toString() {
        // Labels match the JSON keys read in fromJson, so a logged case can be compared with its
        // input. Lists print through ArrayList.toString, and unset lists print as null.
        return "ChargeLockSceneCase{" +
                "switchstatus='" + switchStatus + '\'' +
                ", ad_switch='" + adSwitch + '\'' +
                ", displaystyle='" + displayStyle + '\'' +
                ", ad_id='" + adId + '\'' +
                ", displayinterval=" + displayInterval +
                ", dailydisplaylimit=" + dailyDisplayLimit +
                ", preloadstatus='" + preloadStatus + '\'' +
                ", usbcharge='" + usbCharge + '\'' +
                ", sparetime=" + spareTime +
                ", preloadsparetime=" + preloadSpareTime +
                ", delayed=" + delayed +
                ", priority=" + priority +
                ", showappicon='" + showAppIcon + '\'' +
                ", ad_show_first=" + adShowFirst +
                ", ad_interval=" + adInterval +
                ", ad_max=" + adMax +
                ", showappiconinterval=" + showAppIconInterval +
                '}';
    }
}
