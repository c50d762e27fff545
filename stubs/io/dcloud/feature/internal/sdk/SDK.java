package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/**
 * Stand-in for DCloud's uni-app runtime: its SDK entry points. It runs no web content; a started
 * app is a WebApp whose main view stands for the app's pages.
 */
public class SDK {

    private static IApp sCurrentApp;

    /** This runtime is the full app SDK, not the uni mini-program SDK. */
    public static boolean isUniMPSDK() {
        return false;
    }

    public static IApp obtainCurrentApp() {
        return sCurrentApp;
    }

    /**
     * Boots the core for an activity that hosts web apps itself: the listener hears that the core
     * is ready, then that its start-up has ended.
     */
    public static void bootCore(Activity activity, ICore.ICoreStatusListener listener) {
        ICore core = new ICore() {
        };
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }

    /** The SDK's features attach to the core here; the stand-in's need nothing from it. */
    public static void initSDK(ICore core) {
    }

    /** Every feature of the stand-in is always there. */
    public static void requestAllFeature() {
    }

    /**
     * Starts the web app under appBasePath in the activity. The listener hears "webview ready"
     * (-1, with the app's IWebview) and then "page loaded" (1), after this call has returned.
     */
    public static IApp startWebApp(Activity activity, String appBasePath, String args,
                                   final IWebviewStateListener listener, final IOnCreateSplashView splash) {
        final WebApp app = new WebApp(activity);
        sCurrentApp = app;
        if (splash != null) {
            splash.onCreateSplash(activity);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(-1, app);
                listener.onCallBack(1, null);
                if (splash != null) {
                    splash.onCloseSplash();
                }
            }
        });
        return app;
    }

    static void stopped(WebApp app) {
        if (sCurrentApp == app) {
            sCurrentApp = null;
        }
    }
}
