/*
 * Maps a signal strength value and a battery level to bundled asset images, picking from two
 * arrays of six asset names each.
 */
package com.quavalio.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quavalio.sdk.utils.YancyAssets;

/**
 * @Description 对相关资源的引用
 */
public class YancyImage {
    public static String[] signal = {"hyco_signal_0.png", "hyco_signal_1.png", "hyco_signal_2.png","hyco_signal_3.png","hyco_signal_4.png","hyco_signal_5.png"};
    /**
     * Indexes 0 to 5 match the levels that setPowerLevel accepts.
     */
    public static String[] power = {"hyco_battery_0.png", "hyco_battery_20.png", "hyco_battery_40.png", "hyco_battery_60.png", "hyco_battery_80.png", "hyco_battery_100.png"};

    private YancyImage() {
    }

    /**
     * 信号图
     */
    public static Drawable setSignalLevel(final Context context, final int rssi) {
        // Thresholds step by 5 from -70 to -50; e.g. -62 passes the -70 and -65 checks but is
        // below -60, so it gets signal[2], while -50 or stronger gets signal[5].
        if (rssi < -70) {
            return YancyAssets.getAssetsDrawable(context, signal[0]);
        } else if (rssi < -65) {
            return YancyAssets.getAssetsDrawable(context, signal[1]);
        } else if (rssi < -60) {
            return YancyAssets.getAssetsDrawable(context, signal[2]);
        } else if (rssi < -55) {
            return YancyAssets.getAssetsDrawable(context, signal[3]);
        } else if (rssi < -50) {
            return YancyAssets.getAssetsDrawable(context, signal[4]);
        }
        return YancyAssets.getAssetsDrawable(context, signal[5]);
    }

    /**
     * 电量图
     */
    public static Drawable setPowerLevel(final Context context, final int v) {
        // Levels 1 to 5 pick the matching image; 0 and every other value, such as -1 or 7, fall to
        // the default and get power[0].
        switch (v) {
            case 0:
            default:
                return YancyAssets.getAssetsDrawable(context, power[0]);
            case 1:
                return YancyAssets.getAssetsDrawable(context, power[1]);
            case 2:
                return YancyAssets.getAssetsDrawable(context, power[2]);
            case 3:
                return YancyAssets.getAssetsDrawable(context, power[3]);
            case 4:
                return YancyAssets.getAssetsDrawable(context, power[4]);
            case 5:
                return YancyAssets.getAssetsDrawable(context, power[5]);
        }
    }

}
