/*
 * For any broadcast it receives, checks whether the location upload service is running and starts
 * it if not, but only once the application holds a non-empty device id.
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
 * 亮屏、灭屏、解锁、时间、开机广播检测定位服务
 */
public class AppCheckLoactionServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(MelnoLixAndroidApplication.getInstance().getUserDeviceId())) {
            System.out.println("devtrace=================AppCheckLoactionServiceReceiver checkStartService");
            // The class name string must equal LocationUpService's full name, because
            // checkStartService compares it with the names of running services.
            LocationServiceUtils.checkStartService(context, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
        }
    }
}
