/*
 * Builds ring command frames and writes them to a device's GATT write characteristic. Every
 * command goes through setByte, which wraps a command byte, a response byte and optional data as
 * start 0x40, length, command, response, data, checksum, end 0x2A. getPower and resetName write
 * one frame directly. notifyOk sends a vibration frame and then, after a short pause on a worker
 * thread, a light frame. newInstance hands out one shared instance.
 */
package com.quavalio.sdk.server;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.SystemClock;

import com.quavalio.sdk.config.HycoConfig;
import com.quavalio.sdk.pojo.BleDevice;

public class RingOrderUtils {

    private static RingOrderUtils mRingOrderUtils;
    /**
     * 起始位1个byte
     */
    private static final byte start = 0x40;
    /**
     * 结束位1个byte
     */
    private static final byte end = 0x2A;
    /**
     * 帧长1个byte：数据帧长度加2
     */
    private static byte frame;
    /**
     * 检验位1个byte：帧长、命令帧、应答帧、数据帧的和
     */
    private static byte check;
    /**
     * frame, check and bytes are static scratch state shared by all calls; setByte is synchronized
     * so one frame is assembled at a time, and each call allocates a fresh array, so a later call
     * does not overwrite a frame already returned.
     */
    private static byte[] bytes;

    private RingOrderUtils() {
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static RingOrderUtils newInstance(Context context) {
        if (mRingOrderUtils == null) {
            synchronized (RingOrderUtils.class) {
                if (mRingOrderUtils == null) {
                    mRingOrderUtils = new RingOrderUtils();
                }
            }
        }
        return mRingOrderUtils;
    }


    /**
     * 向连接成功的blegatt写入命令 （查询电量）
     *
     * @param bleDevice 目标设备
     */
    public void getPower(BleDevice bleDevice) {
        // With no data the frame is 40 02 53 0D 62 2A: length 2, checksum 0x02 + 0x53 + 0x0D =
        // 0x62.
        byte[] bytes = setByte((byte) 0x53, (byte) 0x0d, new byte[]{});
        // The device must already carry both a write characteristic and a GATT client; if either
        // is null, a NullPointerException is thrown.
        BluetoothGattCharacteristic writecharacteristic = bleDevice.getWritecharacteristic();
        writecharacteristic.setValue(bytes);
        bleDevice.getBluetoothGatt().writeCharacteristic(writecharacteristic);
        writecharacteristic.setValue(bytes);
    }

    /**
     * 写入重置名称命令
     */
    public void resetName(BluetoothGattCharacteristic characteristic, BluetoothGatt mBluetoothGatt) {
        byte[] bytes = setByte((byte) 0x53, (byte) 0x06, new byte[]{});
        // Only the GATT client is checked here; the characteristic must be non-null.
        if (mBluetoothGatt != null) {
            characteristic.setValue(bytes);
            mBluetoothGatt.writeCharacteristic(characteristic);
            characteristic.setValue(bytes);
        }
    }

    public void cancelLight(BluetoothGattCharacteristic mCharacteristic, BluetoothGatt mBluetoothGatt) {
    }

    /**
     * 震动后点亮灯光
     */
    public void notifyOk(BluetoothGattCharacteristic mCharacteristic, BluetoothGatt mBluetoothGatt, String spinnerValue) {
        // Nothing is sent when the GATT client is null; otherwise both writes run on a new thread
        // so the sleep between them does not block the caller.
        if (mBluetoothGatt != null) {
            // 震动
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mCharacteristic.setValue(sendVibration());
                    mBluetoothGatt.writeCharacteristic(mCharacteristic);

                    // Pauses 60 ms so the vibration write has time to go out before the same
                    // characteristic is refilled with the light frame.
                    SystemClock.sleep(60);

                    mCharacteristic.setValue(sendLight(spinnerValue));
                    mBluetoothGatt.writeCharacteristic(mCharacteristic);
                }
            }).start();
        }
    }

    /**
     * 灯光命令
     *
     * @param s 传过来的值
     * @return 命令
     */
    private byte[] sendLight(String s) {
        int result = 0;
        // Maps the text to its index in HycoConfig.spinner_data; a later equal entry overrides an
        // earlier one, and text that is not found sends index 0. A null s throws
        // NullPointerException.
        for (int i = 0; i < HycoConfig.spinner_data.length; i++) {
            if (s.equals(HycoConfig.spinner_data[i])) result = i;
        }
        // For index 1: length 3, checksum 3 + 0x53 + 0x04 + 1 = 0x5B, giving 40 03 53 04 01 5B 2A.
        return setByte((byte) 0x53, (byte) 0x04, new byte[]{(byte) result});
    }

    /**
     * 震动命令
     */
    private byte[] sendVibration() {
        return setByte((byte) 0x53, (byte) 0x16, new byte[]{});
    }

    /**
     * 拼接命令
     *
     * @param m    命令帧
     * @param n    应答帧
     * @param data 数据帧
     * @return 命令
     */
    private synchronized byte[] setByte(byte m, byte n, byte[] data) {
        // The length counts the data plus the command and response bytes; the cast keeps the low 8
        // bits, so more than 253 data bytes wraps around.
        frame = (byte) (data.length + 2);

        // The checksum is the byte-wrapped sum of length, command, response and every data byte;
        // the start and end bytes are not included.
        check = (byte) (frame + m + n);
        for (int i = 0; i < data.length; i++) {
            check += data[i];
        }
        // Six fixed bytes (start, length, command, response, checksum, end) surround the data,
        // which starts at index 4.
        bytes = new byte[data.length + 6];
        bytes[0] = start;
        bytes[1] = frame;
        bytes[2] = m;
        bytes[3] = n;
        bytes[bytes.length - 2] = check;
        bytes[bytes.length - 1] = end;

        try {
            for (int i = 4; i < bytes.length - 2; i++) {
                bytes[i] = data[i - 4];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
