/*
 * Two broadcast receivers restart the location upload service when needed, for any broadcast
 * delivered to them. Both act only when the application has a non-empty user device ID. Neither
 * checks the intent action, so the broadcasts that trigger them depend on how they are registered.
 */
package com.melnolix.znwldrvier.keeplive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melnolix.locationlib.sevice.LocationUpService;
import com.melnolix.znwldrvier.application.MelnoLixAndroidApplication;
import com.melnolix.znwldrvier.keeplive.utils.LocationServiceUtils;

/**
 * 利用广播拉活定位服务
 */
public class KeepAliveReceiver extends BroadcastReceiver {

    private static final String TAG = "KeepAliveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null or empty device ID skips the service check.
        if (!TextUtils.isEmpty(MelnoLixAndroidApplication.getInstance().getUserDeviceId())) {
            System.out.println("devtrace=================KeepAliveReceiver checkStartService");
            LocationServiceUtils.checkStartService(context, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
        }
    }


    /**
     * 收到唤醒广播后，检查并启动定位服务
     */
    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same device ID guard and service check as the outer receiver.
            if (!TextUtils.isEmpty(MelnoLixAndroidApplication.getInstance().getUserDeviceId())) {
                System.out.println("devtrace=================WakeUpAutoStartReceiver checkStartService");
                LocationServiceUtils.checkStartService(context, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
            }
        }
    }
}
