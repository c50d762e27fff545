package io.dcloud.common.DHInterface;

import android.content.Context;

/**
 * Stand-in for DCloud's uni-app runtime: makes and closes the splash shown while a web app starts.
 */
public interface IOnCreateSplashView {
    Object onCreateSplash(Context context);

    void onCloseSplash();
}
