package net.security.device.api;

import android.util.Log;

/**
 * Stand-in for the device-security SDK's logger: logs through android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "SecurityDevice";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
