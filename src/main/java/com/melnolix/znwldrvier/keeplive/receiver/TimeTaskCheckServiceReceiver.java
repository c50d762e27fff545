/*
 * Receives the broadcast sent by the alarm that CheckServiceTask sets on pre-Lollipop devices, and
 * runs the location service check.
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
 * 定时检测定位服务的广播
 */
public class TimeTaskCheckServiceReceiver extends BroadcastReceiver {

    /**
     * CheckServiceTask uses this string as its alarm intent's action, so the two must stay
     * identical.
     */
    public static final String TIMETASK_CHECK_LOCATION_SERVICE_RECEIVER_KEY = "com.melnolix.wllinked.broadcast.TimeTaskCheckServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both conditions must hold, so other actions and a null or empty device ID are ignored.
        if (TIMETASK_CHECK_LOCATION_SERVICE_RECEIVER_KEY.equals(intent.getAction())
                && !TextUtils.isEmpty(MelnoLixAndroidApplication.getInstance().getUserDeviceId())) {
            System.out.println("devtrace=================TimeTaskCheckServiceReceiver checkStartService");
            LocationServiceUtils.checkStartService(context, "com.melnolix.locationlib.sevice.LocationUpService", LocationUpService.class);
        }
    }
}
