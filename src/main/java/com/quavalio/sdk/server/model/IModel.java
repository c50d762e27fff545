package com.quavalio.sdk.server.model;

import android.bluetooth.BluetoothDevice;

import com.quavalio.sdk.pojo.BleDevice;

/**
 * 模式接口
 */
public interface IModel {

    /**
     * 连接规则处理
     * @param name ble的名字
     * @param bluetoothDevice bluetooth对象
     * @param rssi ble信号强度
     * @param bleNames 指定的ble名字
     * @return 匹配的Ble对象，不匹配时为null
     */
    BleDevice handlerSearchBle(String name, BluetoothDevice bluetoothDevice, short rssi, String [] bleNames);
}
