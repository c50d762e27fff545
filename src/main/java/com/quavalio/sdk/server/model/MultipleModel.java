/*
 * Accepts a device whose name ends with any of the given names, with no signal threshold, and
 * builds a BleDevice with name, address, rssi and an empty colour.
 */
package com.quavalio.sdk.server.model;

import android.bluetooth.BluetoothDevice;

import com.quavalio.sdk.pojo.BleDevice;

/**
 * 多个规则
 */
public class MultipleModel implements IModel {

    @Override
    public BleDevice handlerSearchBle(String name, BluetoothDevice bluetoothDevice, short rssi,String [] bleNames) {
        if (bleNames==null)return null;
        for (int i = 0; i < bleNames.length; i++) {
            // The first suffix match wins: name Ring-A12 with names {B, 12} matches at the second
            // entry. A null name throws NullPointerException.
            if (name.endsWith(bleNames[i])) {
                BleDevice device = new BleDevice();
                device.setName(name);
                device.setMac(bluetoothDevice.getAddress());
                device.setRssi(rssi);
                device.setColor("");
                return device;
            }
        }
        return null;
    }
}
