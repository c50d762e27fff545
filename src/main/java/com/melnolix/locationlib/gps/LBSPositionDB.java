/*
 * Plain holder for one stored location fix: device id, coordinates, two times, type, upload count
 * and address parts, each with a getter and setter that store values unchecked. LocationUpService
 * puts lists of these under "positions" in its upload body, then passes the same list back to
 * LocationInfoLogic to delete it or to update it.
 */
package com.melnolix.locationlib.gps;

/**
 * 类描述：一条定位信息（本地库 lbs_location_info 表的一行，也是上传的内容）
 */
public class LBSPositionDB {

    /** 设备id */
    private String deviceId;
    /** 纬度 */
    private double latitude;
    /** 经度 */
    private double longitude;
    /** 定位时间 */
    private String locationTime;
    /** 开始定位时间 */
    private String startPositionTime;
    /** 定位类型 */
    private String type;
    /** 上传次数 */
    private String upCount;
    /** 地址 */
    private String address;
    /** 国家 */
    private String country;
    /** 省（直辖市） */
    private String province;
    /** 城市 */
    private String city;
    /** 区 */
    private String district;
    /** 街道/路 */
    private String street;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A double, so a fix whose latitude or longitude was never set reads as 0.0 rather than null.
     */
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

    /**
     * Both times are kept as text; nothing in this class parses or checks their format.
     */
    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public String getStartPositionTime() {
        return startPositionTime;
    }

    public void setStartPositionTime(String startPositionTime) {
        this.startPositionTime = startPositionTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Held as a String, not a number. After a failed normal upload the service passes the list to
     * applyUpdateLocationInfo.
     */
    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    /**
     * The full address and the separate country to street fields are independent; setting one does
     * not change the others.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
