package com.quavalio.sdk.container;

import android.view.View;

import com.quavalio.sdk.pojo.BleDevice;

/**
 * Hooks the list adapters call with the tapped view and the device read from its tag; every method
 * is a no-op or returns false, so subclasses override only the events they need.
 */
public abstract class ContainerCallback {
    /**
     * 列表点击事件
     */
    public void onItemViewClickListener(View view, BleDevice bleDevice) {
    }

    /**
     * 列表长按事件
     */
    public boolean onItemViewLongClickListener(View view, BleDevice bleDevice) {
        return false;
    }

    /**
     * 修改备注名点击按钮事件
     */
    public void onUpdateNameClickListener(View view, BleDevice bleDevice) {
    }

    /**
     * 修改颜色点击事件
     */
    public void onChooseColorClickListener(View view, BleDevice bleDevice) {
    }






}
