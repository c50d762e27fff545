/*
 * Process-wide singleton that opens SinglePixelActivity and later finishes it. The activity
 * registers itself through setActivity from its onCreate, and finishActivity finishes the instance
 * registered last. It is held weakly so a destroyed activity can still be collected.
 */
package com.melnolix.znwldrvier.keeplive.singlepixel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 一像素保活：灭屏时打开一像素Activity，亮屏或解锁时关闭
 */
public class ScreenManager {

    private static ScreenManager sInstance;
    private final Context mContext;
    private WeakReference<Activity> mActivityRef;

    private ScreenManager(Context context) {
        mContext = context;
    }

    public static ScreenManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the first caller's Activity is not retained
            // by the singleton.
            sInstance = new ScreenManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** 一像素Activity创建时登记自己 */
    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    public void startActivity() {
        Intent intent = new Intent(mContext, SinglePixelActivity.class);
        // NEW_TASK is needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void finishActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
            // Cleared so a second call does nothing until a new activity registers.
            mActivityRef = null;
        }
    }
}
