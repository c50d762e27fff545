/*
 * Holds one ring: its address, name, colour, advertising data, signal strength, connection and
 * auto flags, battery level, and the GATT client and write characteristic used to send commands to
 * it. Instances sort strongest signal first through compareTo and are equal when address and name
 * match. They are passed on as a Parcel, where writeToParcel and the Parcel constructor must keep
 * the same field order. The GATT client is never parcelled, so a rebuilt copy has no GATT client
 * and must be given one before commands are written to it.
 */
package com.quavalio.sdk.pojo;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BleDevice implements Parcelable, Comparable<BleDevice> {

    /**
     * mac地址
     */
    private String mac;
    /**
     * 名字
     */
    private String name;
    /**
     * 颜色
     */
    private String color;
    /**
     * 广播数据
     */
    private String scan_data;
    /**
     * 信号强度
     */
    private short rssi;
    /**
     * 是否已连接
     */
    private boolean isConn;
    /**
     * 是否自动
     */
    private boolean isAuto;
    /**
     * gatt连接客户端
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * write-characteristic
     */
    private BluetoothGattCharacteristic writecharacteristic;
    /**
     * 电池电量
     */
    private int power;

    public BleDevice() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding or reordering a field in
     * one place without the other shifts every later read.
     */
    protected BleDevice(Parcel in) {
        mac = in.readString();
        name = in.readString();
        color = in.readString();
        scan_data = in.readString();
        // rssi travels as an int and is narrowed back to short; a value written from a short
        // always fits.
        rssi = (short) in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        isConn = in.readByte() != 0;
        isAuto = in.readByte() != 0;
        // 与writeToParcel保持一致，仅在写入时才读取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            writecharacteristic = in.readParcelable(BluetoothGattCharacteristic.class.getClassLoader());
        }
        // power is read last, after the optional characteristic, so the API-level check above must
        // agree with the one used when writing or power is read from the wrong position.
        power = in.readInt();
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getScan_data() {
        return scan_data;
    }

    public void setScan_data(String scan_data) {
        this.scan_data = scan_data;
    }

    public short getRssi() {
        return rssi;
    }

    public void setRssi(short rssi) {
        this.rssi = rssi;
    }

    public boolean isConn() {
        return isConn;
    }

    public void setConn(boolean conn) {
        isConn = conn;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    public BluetoothGattCharacteristic getWritecharacteristic() {
        return writecharacteristic;
    }

    public void setWritecharacteristic(BluetoothGattCharacteristic writecharacteristic) {
        this.writecharacteristic = writecharacteristic;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Orders by descending signal: for rssi -50 and -70, comparing the first to the second gives
     * -70 - (-50) = -20, so the -50 device sorts first. The shorts widen to int, so the
     * subtraction cannot overflow.
     */
    @Override
    public int compareTo(BleDevice o) {
        return o.rssi-this.rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a BleDevice.
        if (o == null || getClass() != o.getClass()) return false;
        BleDevice that = (BleDevice) o;
        // Only mac and name decide equality; rssi, connection state and the other fields may
        // differ. Two null values count as equal here.
        return Objects.equals(mac, that.mac) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so hash-based collections stay
        // consistent with equals.
        return Objects.hash(mac, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(scan_data);
        dest.writeInt(rssi);
        dest.writeByte((byte) (isConn ? 1 : 0));
        dest.writeByte((byte) (isAuto ? 1 : 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Written only on API 24 (N) and above, matching the guarded read in the Parcel
            // constructor; bluetoothGatt is not written at all.
            dest.writeParcelable(writecharacteristic, flags);
        }
        dest.writeInt(power);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public String toString() {
        // bluetoothGatt and writecharacteristic appear through their own toString output.
        return "BleDevice{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                ", scan_data='" + scan_data + '\'' +
                ", rssi=" + rssi +
                ", isConn=" + isConn +
                ", isAuto=" + isAuto +
                ", bluetoothGatt=" + bluetoothGatt +
                ", writecharacteristic=" + writecharacteristic +
                ", power=" + power +
                '}';
    }
}
