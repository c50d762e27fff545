package io.dcloud.common.DHInterface;

/**
 * Stand-in for DCloud's uni-app runtime: a web view of an app.
 */
public interface IWebview {
    IApp obtainApp();
}
