/*
 * Activity whose window is shrunk to one pixel at the top-left corner, and which registers itself
 * with ScreenManager so finishActivity can close it.
 */
package com.melnolix.znwldrvier.keeplive.singlepixel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素透明Activity，灭屏时保持进程在前台
 */
public class SinglePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Without this registration ScreenManager.finishActivity has no instance to finish.
        ScreenManager.getInstance(this).setActivity(this);
    }
}
