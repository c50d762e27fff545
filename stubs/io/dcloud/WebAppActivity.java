package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.internal.sdk.SDK;
import io.dcloud.feature.internal.sdk.WebApp;

/**
 * Stand-in for DCloud's uni-app runtime: the activity that runs the boot app
 * (BaseInfo.sDefaultBootApp) and shows its main view.
 */
public class WebAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        SDK.startWebApp(this, "/apps/" + BaseInfo.sDefaultBootApp, null, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                if (pType == -1) {
                    View mainView = ((IWebview) pArgs).obtainApp().obtainWebAppRootView().obtainMainView();
                    root.addView(mainView);
                }
                return null;
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SDK.obtainCurrentApp() instanceof WebApp) {
            ((WebApp) SDK.obtainCurrentApp()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
