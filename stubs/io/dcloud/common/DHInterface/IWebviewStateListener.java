package io.dcloud.common.DHInterface;

/**
 * Stand-in for DCloud's uni-app runtime: hears a web app's state; pType -1 is "webview ready"
 * (pArgs the IWebview), 1 is "page loaded".
 */
public interface IWebviewStateListener {
    Object onCallBack(int pType, Object pArgs);
}
