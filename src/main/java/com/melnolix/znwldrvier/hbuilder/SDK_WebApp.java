/*
 * Activity that hosts a web app in its own window: it creates an empty FrameLayout, passes it in a
 * WebappModeListener to SDK.bootCore, then shows that layout as its content.
 */
package com.melnolix.znwldrvier.hbuilder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.feature.internal.sdk.SDK;

/**
 * 流应用模式：在自己的Activity窗口中运行web应用
 */
public class SDK_WebApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        WebappModeListener listener = new WebappModeListener(this, rootView);
        SDK.bootCore(this, listener);
        setContentView(rootView);
    }
}
