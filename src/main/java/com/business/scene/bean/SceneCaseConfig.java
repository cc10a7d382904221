/*
 * Holds one scene's configuration parsed from a JSON object by fromJson. It uses the same keys and
 * parsing rules as the charge-lock case, except that no priority is read and the input is not
 * logged. Flags stay as raw strings and become booleans on read, numbers default to zero, and the
 * comma-separated idle-time strings are split into lists.
 */
package com.business.scene.bean;

import android.text.TextUtils;

import com.business.scene.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class SceneCaseConfig {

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
    private String showAppIcon; // 应用icon开关 1，开 其他关
    private int adShowFirst; // 广告优先展示
    private int adInterval; // 广告展示间隔
    /**
     * adMax and showAppIconInterval are read from "ad_max" and "showappiconinterval" and are zero
     * when those keys are absent.
     */
    private int adMax;
    private int showAppIconInterval;

    /**
     * On only for the exact string "1"; null or any other text, including "01", counts as off.
     */
    public boolean isSwitchStatus() {
        return "1".equals(switchStatus);
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Uses the same "1" rule as the main switch but is checked separately, so either one can be on
     * without the other.
     */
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

    /**
     * Parses the value as an integer, so both "1" and "01" count as on. Null, empty or non-numeric
     * values throw inside parseInt and fall through to false.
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

    /**
     * Stores the raw text; the check runs in isShowAppIcon on each read.
     */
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
     * jsonObject to SceneCaseConfig
     * @param jsonObject
     * @return SceneCaseConfig
     */
    public static SceneCaseConfig fromJson(JSONObject jsonObject) {
        SceneCaseConfig caseFlow = null;
        // A null object returns null; any other object produces an instance even if a key fails to
        // parse.
        if (jsonObject != null) {
            caseFlow = new SceneCaseConfig();
            try {
                // optString returns an empty string and optInt returns 0 for missing keys, so a
                // bare {} yields a case with every flag off and every number zero.
                caseFlow.setSwitchStatus(jsonObject.optString("switchstatus"));
                caseFlow.setDisplayStyle(jsonObject.optString("displaystyle"));
                caseFlow.setDisplayInterval(jsonObject.optInt("displayinterval"));
                caseFlow.setDailyDisplayLimit(jsonObject.optInt("dailydisplaylimit"));
                // "8,12" becomes ["8", "12"]. Pieces are not trimmed, so "8, 12" keeps the space
                // in " 12". An empty or absent value leaves the list null.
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
                // Split the same way as sparetime, with the same null result when the key is
                // absent.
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
                caseFlow.setShowAppIcon(jsonObject.optString("showappicon"));
                caseFlow.setShowAppIconInterval(jsonObject.optInt("showappiconinterval"));
                // "ad_id" is read last, so a failure earlier in the block leaves adId null.
                caseFlow.setAdId(jsonObject.optString("ad_id"));
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return caseFlow;
    }
}
