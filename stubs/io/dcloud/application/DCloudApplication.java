package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for DCloud's uni-app runtime (the host program of the app's web UI): the Application
 * the runtime asks apps to extend. It adds nothing of its own here.
 */
public class DCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
