/*
 * Wraps one receiver for screen-on, screen-off and user-present broadcasts and forwards each to a
 * single ScreenStateListener. registerListener stores the listener and registers the receiver on
 * the application context, and unRegisterListener removes it again. Other actions are ignored.
 */
package com.melnolix.znwldrvier.keeplive.singlepixel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态（亮屏、灭屏、解锁）监听
 */
public class ScreenBroadcastListener {

    private final Context mContext;
    private ScreenStateListener mListener;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // mListener is assigned before the receiver is registered, so it is set when a
                // broadcast arrives.
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public ScreenBroadcastListener(Context context) {
        // The application context is kept so this object does not hold an Activity, and
        // registration outlives any one screen.
        mContext = context.getApplicationContext();
    }

    /**
     * Stores the listener first, then registers; call unRegisterListener on the same instance to
     * undo it.
     */
    public void registerListener(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void unRegisterListener() {
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
