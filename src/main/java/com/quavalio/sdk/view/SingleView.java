package com.quavalio.sdk.view;

/**
 * Single-callback form of the failure path in CallBackListener.
 */
public interface SingleView {
    /**
     * 扫码回调，如果遇到失败的扫码会回调对应原因
     * @param failStr 失败的原因
     */
    void scanCode(final String failStr);
}
