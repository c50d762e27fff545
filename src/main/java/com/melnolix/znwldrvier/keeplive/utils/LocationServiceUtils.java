/*
 * Starts a service only when the running-service list from ActivityManager has no entry with the
 * given class name.
 */
package com.melnolix.znwldrvier.keeplive.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 定位服务检测工具
 */
public class LocationServiceUtils {

    /**
     * 检测服务是否在运行，未运行则启动
     *
     * @param serviceClassName 服务完整类名
     * @param cls              服务类
     */
    public static void checkStartService(Context context, String serviceClassName, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the caller's own services, which is
        // enough to find this app's service.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is on the class name string only, so serviceClassName must be the full
            // name of cls.
            if (serviceClassName.equals(info.service.getClassName())) {
                return;
            }
        }
        context.startService(new Intent(context, cls));
    }
}
