/*
 * Opens the user's mail app with a prefilled feedback message. sendFeedback builds a mailto intent
 * whose body is blank lines followed by a device summary from DeviceInfo, and only prints the
 * error if no app can handle it. DeviceInfo gathers device and app details once and caches them
 * for the life of the process.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ox.component.log.LogHelper;
import com.ox.component.utils.DeviceUtils;

/**
 * 用来发送反馈邮件的工具类
 */
public class FeedbackUtils {
    private static String logTag = "Feedback";
    private static String feedbackEmail = "feedback@mail.example";

    public static void sendFeedback(Context context) {
        String addInfo = DeviceInfo.getInstance(context).toString();
        LogHelper.debug(logTag, addInfo);

        // The leading blank lines put the device details below the space where the user types.
        String body = "\n\n\n\n\n\n\n\n" + addInfo;
        String subject = "Feedback for Sky Flashlight";
        String UriText = "mailto:" + feedbackEmail;

        // The action is changed to ACTION_SENDTO below, and setData clears the type set here, so
        // the intent finally carries the mailto URI plus the text and subject extras.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri data = Uri.parse(UriText);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(data);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class DeviceInfo {
        /**
         * Created lazily without synchronization and never refreshed, so the first Context passed
         * in fixes the cached values.
         */
        private static DeviceInfo instance = null;

        public static DeviceInfo getInstance(Context context) {
            if (instance == null) {
                instance = new DeviceInfo(context);
            }
            return instance;
        }

        String deviceId;
        String country;
	    String locale;
        String model;
        int appVersionCode;
        String appVersionName;
        String androidVersion;
        String brand;
        String packageName;

        private DeviceInfo(Context context) {
            deviceId = DeviceUtils.getAndroidId(context);
            country = DeviceUtils.getRegionCode(context);
	        locale = PhoneInfo.getSimCountry(context);
            model = PhoneInfo.getModel();
            androidVersion = PhoneInfo.getOsVersion();
            brand = PhoneInfo.getBrand();
            packageName = PhoneInfo.getDeviceId(context);

            appVersionCode = com.ox.component.utils.AppUtils.getVersionCode(context);
            appVersionName = com.ox.component.utils.AppUtils.getVersionName(context);
        }

        @Override
        public String toString() {
            // Only some of the gathered fields appear in the summary: the ids, package name and
            // version name are left out.
            return "Country: " + country +
                    "\nBrand: " + brand +
                    "\nModel: " + model +
                    "\nVersion: " + appVersionCode +
                    "\nLocale: " + locale +
                    "\nAndroid version: " + androidVersion;
        }
    }
}
