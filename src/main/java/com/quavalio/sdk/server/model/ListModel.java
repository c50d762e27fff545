/*
 * Accepts any device whose signal is stronger than -75, so -75 itself is rejected. The device name
 * and the given names are ignored. A match becomes a BleDevice with name, address, rssi and an
 * empty colour.
 */
package com.quavalio.sdk.server.model;

import android.bluetooth.BluetoothDevice;

import com.quavalio.sdk.pojo.BleDevice;

/**
 * 列表模式，信号强度大于-75的设备都返回
 */
public class ListModel implements IModel {

    @Override
    public BleDevice handlerSearchBle(String name, BluetoothDevice bluetoothDevice, short rssi,String [] bleNames) {
        // name是ble的名字，bluetoothDevice是连接对象，rssi是信号质量
        if (rssi > -75) {
            BleDevice device = new BleDevice();
            device.setName(name);
            device.setMac(bluetoothDevice.getAddress());
            device.setRssi(rssi);
            device.setColor("");
            return device;
        }
        return null;
    }
}
