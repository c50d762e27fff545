package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK: a client's settings. The stand-in acts on the scan span and
 * on whether an address is wanted; the other settings tune Baidu's own locating and do nothing here.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    boolean needAddress;

    /** Milliseconds between fixes once the client is started; 0 gives none. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setProdName(String prodName) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void disableCache(boolean cacheDisabled) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
