/*
 * Maps the location SDK's result codes to short readable names, which are stored in the position
 * record's type field. A static block fills a SparseArray once when the class loads, and
 * getTypeName reads it, handling negative codes and codes without an entry separately.
 */
package com.melnolix.locationlib.gps;

import android.util.SparseArray;

import com.baidu.location.BDLocation;

/**
 * 类描述：百度定位类型
 */
public class BDLocationType {
    
    /**
     * Keyed by BDLocation type code. Only the static block below writes to it.
     */
    private static SparseArray<String> locationTypeNames;
    static {
        locationTypeNames = new SparseArray<String>();
           
        /** 0   **/
        locationTypeNames.put(BDLocation.TypeNone, "TypeNone");
        /** GPS定位结果 **/
        locationTypeNames.put(BDLocation.TypeGpsLocation, "GPS");
        /** 网络定位结果 **/	
        locationTypeNames.put(BDLocation.TypeNetWorkLocation, "NET_WORK");
        /** 当前的位置获取失败，请检查设备定位权限 **/
        locationTypeNames.put(BDLocation.TypeCriteriaException, "TypeCriteriaException");
        /** 当前网络定位失败 **/
        locationTypeNames.put(BDLocation.TypeNetWorkException, "TypeNetWorkException");
        /** 缓存定位结果，过去一段时间位置 **/
        locationTypeNames.put(BDLocation.TypeCacheLocation, "TypeCacheLocation");
        /** 离线定位结果 **/
        locationTypeNames.put(BDLocation.TypeOffLineLocation, "TypeOffLineLocation");
        /** 离线定位失败 **/
        locationTypeNames.put(BDLocation.TypeOffLineLocationFail, "TypeOffLineLocationFail");
        /** 网络不同导致定位失败，请检查网络是否通畅 **/
        locationTypeNames.put(BDLocation.TypeOffLineLocationNetworkFail, "TypeOffLineLocationNetworkFail");
        /** 百度定位服务器引起错误 **/
        locationTypeNames.put(BDLocation.TypeServerError, "TypeServerError");
    }
    public static String getTypeName(int locType) {
        // Negative codes bypass the map, so the caller passes -1 for a missing location to get
        // "NoPosition". Any code not put in the static block yields "UNKNOWN".
        if (locType < 0) {
            return "NoPosition";
        } else {
            String v = locationTypeNames.get(locType);
            if (v == null) {
                return "UNKNOWN";
            } else {
                return v;
            }
        }
    }
}
