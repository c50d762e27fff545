/*
 * Keeps one fix in plain fields that only its setters change. A fix starts as TypeNone at zero
 * coordinates, with every address part empty.
 */
package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (its native code and servers can't be had here): one fix.
 */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private final Address address = new Address();

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return address;
    }

    /** The fix's address; a part that is not known is empty. */
    public static class Address {
        public String address = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
    }
}
