/*
 * Supplies the body parameters for a strategy request, mixing app identity, fields of the caller's
 * StrategyCfg, stored install information and a few fixed values. Each getParams call builds a
 * fresh map from the current preferences and clock.
 */
package com.dorbetor.sdk.params;

import android.content.Context;

import com.dorbetor.base.http.ParamsProvider;
import com.dorbetor.base.util.AppUtil;
import com.dorbetor.base.util.PrefsHelper;
import com.dorbetor.sdk.StrategyCfg;

import java.util.HashMap;
import java.util.Map;

public class RequestParams implements ParamsProvider {

    private Context context;
    private StrategyCfg config;

    public RequestParams(Context context, StrategyCfg config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        int curCv = AppUtil.getVersionCode(context);
        map.put("z", 0);
        map.put("pkg", AppUtil.getPackageName(context));  // App包名
        map.put("xd", config.getFunIds());
        map.put("appkey", config.getAppkey());
        map.put("cv", curCv);  // App版本号
        map.put("loc", AppUtil.getLocale(context));
        map.put("ut", PrefsHelper.getCommonPrefs(context).getString("sp_key_install_utm_source", ""));
        map.put("e", config.getEntranceId());
        long tt = PrefsHelper.getCommonPrefs(context).getLong("sp_key_install_time", 0L);
        // With no stored install time the age is 0, so "d" comes out as 0.
        long time = tt > 0 ?System.currentTimeMillis() - tt : 0L;
        long dataDateM = 24 * 60 * 60 * 1000L;
        // Days since install, rounded up: 36 hours is one full day plus a remainder, so d is 2,
        // while exactly 24 hours gives 1.
        int d = (int)(time / dataDateM) + (time % dataDateM > 0 ? 1 : 0);
        map.put("d", d);   // 安装第几天
        int lastCv = PrefsHelper.getCommonPrefs(context).getInt("sp_key_app_previous_version", 0);
        int u;
        // u is 1 only when a previous version code is stored and the current one is higher; no
        // stored version, or an equal or lower one, gives 2.
        if(lastCv > 0 && curCv > lastCv ){
            u = 1;
        } else {
            u = 2;
        }
        map.put("u",u); // 1为普通更新，2位全量更新
        map.put("aid", AppUtil.getAndroidId(context));
        map.put("st", config.isOpenedStats() ? 1 : 0);
        map.put("pv", 1);
        return map;
    }

}
