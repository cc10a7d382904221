/*
 * Starts BusinessService when the activate broadcast arrives; any other action is ignored.
 */
package com.business.scene.scenes.lock.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.business.scene.BusinessService;
import com.business.scene.util.Logger;

/**
 * @Description 接收激活广播并启动BusinessService
 */
public class ActivateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The constant is compared against the action, so an intent with a null action just fails
        // the check.
        if ("com.business.lock.action.ACTION_ACTIVATE".equals(intent.getAction())) {
            Logger.log("charge_lock_daemon", "ActivateReceiver:onReceive");
            context.startService(new Intent(context, BusinessService.class));
        }
    }

}
