/*
 * Shared keys, broadcast actions and default values for the location library; every member is
 * implicitly public, static and final.
 */
package com.melnolix.locationlib.constant;

public interface MelnolixLBSConstant {
    public static final int NOTIFY_TAG_KEY = 999;
    public static final String LOCATION_SERVICE_NAME = "com.melnolix.locationlib.sevice.LocationUpService";
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static final String REPAIR_UP_LOCATION_BROADCAST = "com.melnolix.locationlib.sevice.REPAIR_UP_LOCATION_BROADCAST";
    public static final String USER_LBS_APP_POSITION_INTERVAL = "USER_LBS_APP_POSITION_INTERVAL";
    public static final String USER_LBS_APP_GETLOCATION_INTERVAL = "USER_LBS_APP_GETLOCATION_INTERVAL";
    public static final String USER_LBS_APP_NOTIFY_ICON_KEY = "USER_LBS_APP_NOTIFY_ICON_KEY";
    /**
     * The start and stop actions use a different package prefix from the other actions, so
     * receivers must register exactly these strings.
     */
    public static final String APP_LOCATIONSERVICE_START_BROADCAST =  "com.melnolix.wllinked.activity.APP_LOCATIONSERVICE_START_BROADCAST";
    public static final String APP_LOCATIONSERVICE_STOP_BROADCAST = "com.melnolix.wllinked.activity.APP_LOCATIONSERVICE_STOP_BROADCAST";
    public static final String MAIN_ACTIVITY_NAME = "MAIN_ACTIVITY_NAME";
    public static final String LBS_ORG_ID = "YOUR_LBS_ORG_ID";
    public static final String LBS_AUTH_KEY = "YOUR_LBS_AUTH_KEY";
    public static final  String LBS_BIZ_TYPE = "LBS_UPLOAD_LOCATION";
    /**
     * Both intervals are kept as strings holding 120, so callers must parse them before using them
     * as numbers.
     */
    public static final String LBS_UPLOAD_TIME = "120";
    public static final String LBS_LOCATION_TIME = "120";

    public static final String USER_LBS_ADDRESSS_URL = "USER_LBS_ADDRESSS_URL";
    public static final String USER_LBS_REPAIR_ADDRESSS_URL  = "USER_LBS_REPAIR_ADDRESSS_URL";

}
