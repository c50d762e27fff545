/*
 * Parcelable holder of four strings (name, mac, color and scanned data) written to and read from a
 * Parcel in that order. Fields can be set but not read back, except through toString.
 */
package com.quavalio.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指环扫码数据
 */
public class ScanData implements Parcelable {

    /**
     * 指环名字
     */
    private String name;
    /**
     * mac地址
     */
    private String mac;
    /**
     * 指环颜色
     */
    private String color;
    /**
     * 扫码内容
     */
    private String data;

    public ScanData() {
    }

    /**
     * Must read in the same order writeToParcel writes; changing one side alone shifts every field
     * into the wrong slot.
     */
    protected ScanData(Parcel in) {
        name = in.readString();
        mac = in.readString();
        color = in.readString();
        data = in.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeString(color);
        dest.writeString(data);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates an empty
     * array.
     */
    public static final Creator<ScanData> CREATOR = new Creator<ScanData>() {
        @Override
        public ScanData createFromParcel(Parcel in) {
            return new ScanData(in);
        }

        @Override
        public ScanData[] newArray(int size) {
            return new ScanData[size];
        }
    };

    @Override
    public String toString() {
        // Prints each field as it is, so an unset field appears as null.
        return "ScanData{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", color='" + color + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
