/*
 * Table and column names for the location table, kept in nested interfaces so that the helper and
 * provider share them instead of repeating literals.
 */
package com.melnolix.locationlib.database.mapping;

public class DBTableSchemes {

    public interface Tables {
        /***利用这里的字符串定义数据库表名*/
        static final String LBS_LOCATION_INFO = "lbs_location_info";
    }

    /**
     * Each value must match the column names in the CREATE TABLE and ALTER statements exactly.
     */
    public interface LbsLocationInfoColumns {
        static final String locationTime = "locationTime";
        static final String deivceId = "deivceId";
        static final String starPositionTime = "starPositionTime";
        static final String latitude = "latitude";
        static final String longitude = "longitude";
        static final String type = "type";
        static final String upCount = "upCount";
        static final String address = "address";
        static final String country = "country";
        static final String province = "province";
        static final String city = "city";
        static final String district = "district";
        static final String street = "street";

    }
}
