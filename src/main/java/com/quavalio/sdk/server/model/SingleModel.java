/*
 * Accepts a device only when its name exactly equals the first given name, ignoring later names
 * and the signal strength.
 */
package com.quavalio.sdk.server.model;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.quavalio.sdk.pojo.BleDevice;

import java.util.Objects;

/**
 * 单个指定规则
 */
public class SingleModel implements IModel {

    private static final String TAG = "yancy";

    @Override
    public BleDevice handlerSearchBle(String name, BluetoothDevice bluetoothDevice, short rssi,String [] bleNames) {
        // A null array throws NullPointerException with this message; an empty array fails at
        // bleNames[0] with ArrayIndexOutOfBoundsException.
        Objects.requireNonNull(bleNames,"bleNames is NULL");
        // Every scanned name is logged at error level, matched or not.
        Log.e(TAG, "handlerSearchBle: name="+name );
        if (name.equals(bleNames[0])){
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
