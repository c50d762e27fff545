package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DCloud's uni-app runtime: a web app started in an activity. Its main view stands
 * for the app's pages; the app stops when its activity is destroyed.
 */
public class WebApp implements IApp, IApp.IWebAppRootView, IWebview, Application.ActivityLifecycleCallbacks {

    private final Activity activity;
    private final FrameLayout mainView;
    private final List<ISysEventListener> resultListeners = new ArrayList<>();
    private IAppStatusListener statusListener;

    WebApp(Activity activity) {
        this.activity = activity;
        this.mainView = new FrameLayout(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        resultListeners.add(listener);
    }

    @Override
    public void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        resultListeners.remove(listener);
    }

    /** Hands the activity's result to the listeners as Object[]{requestCode, resultCode, data}. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ISysEventListener listener : new ArrayList<>(resultListeners)) {
            listener.onExecute(ISysEventListener.SysEventType.onActivityResult,
                    new Object[]{requestCode, resultCode, data});
        }
    }

    @Override
    public IWebAppRootView obtainWebAppRootView() {
        return this;
    }

    @Override
    public View obtainMainView() {
        return mainView;
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public void setIAppStatusListener(IAppStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed != activity) {
            return;
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        SDK.stopped(this);
        if (statusListener != null) {
            statusListener.onStop();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
