package com.business.tools.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.business.scene.util.Prefs;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategySdk;

import org.json.JSONObject;

public class StrategyFunctionImpl implements StrategyFunction {

    private final Context context;

    public StrategyFunctionImpl(Context context) {
        this.context = context;
    }

    /**
     * Loads the strategy with the caller's settings; the body is stored under the key that
     * LockUtil.getLocalStrategy reads before the caller's listener hears of it.
     */
    @Override
    public void setStrategyConfig(StrategyCfg strategyCfg) {
        final StrategyListener listener = strategyCfg.getListener();
        // The config is rebuilt around a wrapping listener that stores the body first. Only the
        // app key, entrance id, opened-stats flag and fun ids are carried over.
        StrategyCfg cfg = new StrategyCfg(strategyCfg.getAppkey(), new StrategyListener() {
            @Override
            public void onStrategySuccess(JSONObject body) {
                // A null body stores nothing, so the last stored strategy stays.
                if (body != null) {
                    Prefs.put(context, "sdk_strategy_control_info", body.toString());
                }
                // A null caller listener is allowed; the body is still stored.
                if (listener != null) {
                    listener.onStrategySuccess(body);
                }
            }

            @Override
            public void onStrategyError(StrategyError error) {
                // On error nothing is stored or cleared; the error is only passed on.
                if (listener != null) {
                    listener.onStrategyError(error);
                }
            }
        }).setEntranceId(strategyCfg.getEntranceId()).setOpenedStats(strategyCfg.isOpenedStats())
                .setFunIds(parseFunIds(strategyCfg.getFunIds()));
        StrategySdk.getInstance(context).loadStrategyCfg(cfg);
    }

    /**
     * Example: "8,10" gives {8, 10}, and so does "8,10," because split drops trailing empty parts.
     * Empty or null gives null, so no fun ids are set. An inner empty part ("8,,10"), spaces or
     * non-digits throw NumberFormatException.
     */
    private static int[] parseFunIds(String funIds) {
        if (TextUtils.isEmpty(funIds)) {
            return null;
        }
        String[] parts = funIds.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i]);
        }
        return ids;
    }

    /**
     * The channel is the install source that the strategy SDK keeps.
     */
    @Override
    public String getChannel(Context context) {
        return StrategySdk.getInstance(context).getUtmSource();
    }

    @Override
    public void setDebug(boolean isDebug) {
        StrategySdk.setDebugMode(isDebug);
    }
}
