/*
 * Asks the user to exempt the app from battery optimization. If the package is not already exempt,
 * it shows a toast naming the feature and opens the system request for this package.
 */
package com.melnolix.znwldrvier.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 后台运行引导：请求加入电池优化白名单
 */
public class AppBackgroundGuide {

    /**
     * 未忽略电池优化时，提示用户并打开系统的忽略电池优化请求
     *
     * @param feature 需要后台运行的功能名称
     */
    public static void whiteListMatters(Context context, String feature) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            // Already exempt: no toast and no dialog, so the method can be called on every launch.
            return;
        }
        Toast.makeText(context, "为保证" + feature + "在后台正常运行，请允许应用忽略电池优化", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-activity context start the system request.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
