/*
 * Hosts a web app inside a given activity's root view. onCoreReady initialises the SDK, all
 * features and the image loader. onCoreInitEnd starts the app and attaches its main view to
 * rootView while hidden, showing it once the first page has loaded. When the app stops, its main
 * view is detached from rootView again.
 */
package com.melnolix.znwldrvier.hbuilder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;

class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView {
	View splashView = null;
	Activity activity = null;
	ViewGroup rootView = null;
	IApp app = null;
	public WebappModeListener(Activity activity,ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}
	ProgressDialog pd = null;
	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		// 在SDK标准应用框架初始化完毕后，启动一个流应用到自己的Activity窗口。
		app = SDK.startWebApp(this.activity, "/apps/__UNI__com.melnolix.otwb6app", "{url:'http://www.baidu.com'}", new IWebviewStateListener(){
			
			@Override
			public Object onCallBack(int pType, Object pArgs){
				switch(pType){
					case -1://webview准备完毕
						IWebview webview = (IWebview) pArgs;
						//应用启动以后先不要显示
						View mainView = webview.obtainApp().obtainWebAppRootView().obtainMainView();
						// The view stays invisible until callback type 1 (page loaded) arrives.
						mainView.setVisibility(View.INVISIBLE);
						// A view can have only one parent, and addView throws if it already has
						// one, so the view is detached first.
						if(mainView.getParent()!=null){
							((ViewGroup)mainView.getParent()).removeView(mainView);
						}
						// Index 0 puts the app view beneath any views already in rootView.
						rootView.addView(mainView,0);
						break;
					case 1://页面加载完毕
						// This uses the app field assigned from startWebApp's return value, so it
						// relies on type 1 arriving after that assignment.
						app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
						break;
				}
				return null;
			}
			
		}, this);
		
		app.setIAppStatusListener(new IApp.IAppStatusListener(){

			@Override
			public void onStart() {
			}

			@Override
			public boolean onStop() {
				rootView.removeView(app.obtainWebAppRootView().obtainMainView());
				return false;
			}

			@Override
			public void onPause(IApp app, IApp willPause) {
			}

			@Override
			public String onStoped(boolean isReloaded, String loadAppId) {
				return null;
			}
			
		});
		
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		//核心功能初始化后，初始化SDK
		SDK.initSDK(coreHandler);
		
		SDK.requestAllFeature();
		
		ImageLoaderUtil.initImageLoaderL(activity);
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

	@Override
	public Object onCreateSplash(Context context) {
		// Returning null supplies no custom splash view.
		return null;
	}

	@Override
	public void onCloseSplash() {
		rootView.removeView(splashView);
	}
	

}
