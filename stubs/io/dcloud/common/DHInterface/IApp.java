package io.dcloud.common.DHInterface;

import android.view.View;

/**
 * Stand-in for DCloud's uni-app runtime: a running web app.
 */
public interface IApp {

    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    IWebAppRootView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    /** The app's root view; its main view holds the app's pages. */
    interface IWebAppRootView {
        View obtainMainView();
    }

    interface IAppStatusListener {
        void onStart();

        boolean onStop();

        void onPause(IApp app, IApp willPause);

        String onStoped(boolean isReloaded, String loadAppId);
    }
}
