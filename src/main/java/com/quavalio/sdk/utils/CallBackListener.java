package com.quavalio.sdk.utils;

import com.quavalio.sdk.pojo.ScanData;

/**
 * Two callbacks share one name; the String overload reports a failed scan with its reason.
 */
public interface CallBackListener {
    /**
     * 扫码回调
     * @param dataBean 回调的数据集
     */
    void scanCode(ScanData dataBean);

    /**
     * 扫码回调，如果遇到失败的扫码会回调对应原因
     * @param failStr 失败的原因
     */
    void scanCode(String failStr);
}
