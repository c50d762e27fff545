/*
 * Reads and writes rows of the lbs_location_info table through the app's ContentResolver,
 * converting between cursor rows, ContentValues and LBSPositionDB beans. Reads send a raw SELECT
 * through the query-SQL URI. Writes go either as a raw REPLACE passed to query() on the
 * execute-SQL URI, or as ContentProviderOperation batches against the table URI. Batch operations
 * match rows by deivceId plus locationTime, and each batch update raises upCount by one. The two
 * queries split rows on upCount: three or fewer, or more than three.
 */
package com.melnolix.locationlib.logic;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.melnolix.locationlib.database.DatabaseHelper;
import com.melnolix.locationlib.database.mapping.LBSURIField;
import com.melnolix.locationlib.database.mapping.URIField;
import com.melnolix.locationlib.gps.LBSPositionDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：位置信息表的数据库访问类
 */
public class LocationInfoLogic {

    /** tag标记 */
    public static final String TAG = "LocationInfoLogic";

    /** ContentResolver */
    private ContentResolver mContentResolver;

    /** 单例模式 */
    private static LocationInfoLogic sInstance;

    /** 时间格式化 */
    public SimpleDateFormat ymd_hms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** 私有构造器 */
    private LocationInfoLogic(Context context) {
        // Only the resolver is kept, taken from the Context given to the first getInstance() call.
        mContentResolver = context.getContentResolver();
    }

    /** 获取业务对象 */
    public static synchronized LocationInfoLogic getInstance(Context context) {
        // Synchronized so that concurrent first calls create a single instance. Contexts passed to
        // later calls are ignored.
        if (sInstance == null) {
            sInstance = new LocationInfoLogic(context);
        }
        return sInstance;
    }

    /***
     * 方法描述：解析游标至LBSPositionDB类
     * 
     * @param c
     *            Cursor
     * @return LBSPositionDB
     */
    private LBSPositionDB parseCursorToDriverPosition(Cursor c) {
        LBSPositionDB bean = new LBSPositionDB();
        // Column names must match the table exactly, including the spelling deivceId. For a
        // missing column getColumnIndex returns -1 and the read throws, which the calling query
        // method catches.
        bean.setDeviceId(c.getString(c.getColumnIndex("deivceId")));
        // Coordinates are read as text and parsed. A null value makes Double.valueOf throw, which
        // aborts the rest of the read in the calling method.
        bean.setLatitude(Double.valueOf(c.getString(c.getColumnIndex("latitude"))));
        bean.setLongitude(Double.valueOf(c.getString(c.getColumnIndex("longitude"))));
        bean.setLocationTime(c.getString(c.getColumnIndex("locationTime")));
        // startPositionTime is not read from the row; it is set to the moment the row is parsed.
        bean.setStartPositionTime(ymd_hms.format(new Date()));
        bean.setType(c.getString(c.getColumnIndex("type")));
        bean.setUpCount(c.getString(c.getColumnIndex("upCount")));
        bean.setAddress(c.getString(c.getColumnIndex("address")));
        bean.setCountry(c.getString(c.getColumnIndex("country")));
        bean.setProvince(c.getString(c.getColumnIndex("province")));
        bean.setCity(c.getString(c.getColumnIndex("city")));
        bean.setDistrict(c.getString(c.getColumnIndex("district")));
        bean.setStreet(c.getString(c.getColumnIndex("street")));
        return bean;
    }

    /**
     * 方法描述：根据LBSPositionDB类 设置ContentValues
     * 
     * @param bean
     *            LBSPositionDB
     * @return ContentValues
     */
    private ContentValues setDriverPositionValues(LBSPositionDB bean) {
        ContentValues values = new ContentValues();
        // 设备id
        values.put("deivceId", bean.getDeviceId());
        // 车辆经纬度
        values.put("latitude", bean.getLatitude());
        values.put("longitude", bean.getLongitude());
        // 位置时间
        values.put("locationTime", bean.getLocationTime());
        // 位置类型
        values.put("type", bean.getType());
        // Each update counts one more attempt, so a stored "2" is written as 3. A null or
        // non-numeric upCount throws NumberFormatException here, and it propagates out of
        // applyUpdateLocationInfo, which catches only the two batch exceptions.
        int upcount = Integer.parseInt(bean.getUpCount()) + 1;
        // 上传次数
        values.put("upCount", upcount);
        // 国家
        values.put("country", bean.getCountry());
        // 省（直辖市）
        values.put("province", bean.getProvince());
        // 城市
        values.put("city", bean.getCity());
        // 区
        values.put("district", bean.getDistrict());
        // 街道/路
        values.put("street", bean.getStreet());
        return values;
    }

    /**
     * 方法描述：查询 未上传成功的正常位置 返回List<LBSPositionDB>
     */
    public List<LBSPositionDB> getLBSLocations(String deviceID) {
        List<LBSPositionDB> array = new ArrayList<LBSPositionDB>();
        Cursor c = null;
        try {
            Uri uri = URIField.QUERY_SQL_URI;
            // The whole statement goes in the selection argument, and its two placeholders are
            // bound from selectionArgs. It returns at most 20 rows (offset 0, count 20), newest
            // first. Because locationTime has the form yyyy-MM-dd HH:mm:ss, ordering the text also
            // orders the times.
            String sql = "select * from lbs_location_info where deivceId=? and upCount <= ? "
                    + "order by locationTime collate nocase desc limit 0,20";
            c = mContentResolver.query(uri, null, sql, new String[] { deviceID, "3" }, null);
            if (c != null) {
                while (c.moveToNext()) {
                    array.add(parseCursorToDriverPosition(c));
                }
            }
        } catch (Exception e) {
            DatabaseHelper.printException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }

    /**
     * 方法描述：查询 上传次数 > 3 次的位置位置 返回List<LBSPositionDB>
     */
    public List<LBSPositionDB> getRepairLBSLocations(String deviceID) {
        List<LBSPositionDB> array = new ArrayList<LBSPositionDB>();
        Cursor c = null;
        try {
            Uri uri = URIField.QUERY_SQL_URI;
            String sql = "select * from lbs_location_info where deivceId=? and upCount > ? "
                    + "order by locationTime collate nocase desc limit 0,20";
            // Same query with the opposite upCount test, returning at most 20 rows that have gone
            // past three attempts, newest first.
            c = mContentResolver.query(uri, null, sql, new String[] { deviceID, "3" }, null);
            if (c != null) {
                while (c.moveToNext()) {
                    array.add(parseCursorToDriverPosition(c));
                }
            }
        } catch (Exception e) {
            DatabaseHelper.printException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }

    /**
     * 方法描述：replace into LBSPositionDB实例 已存在 覆盖插入
     * 
     * @param bean
     *            LBSPositionDB
     * @return long
     */
    public long insertOrUpdateLBSLocationInfo(LBSPositionDB bean) {
        // Returns 0 whether or not a bean was written. It returns -1 only when the statement
        // throws.
        long ret = 0;
        try {
            if (bean != null) {
                Uri insertLBSLocationuri = URIField.EXECUTE_SQL_URI;
                // REPLACE without a column list binds the 13 values by position, so this order
                // must match the table's column order. A row that clashes with an existing unique
                // key replaces it instead of adding a duplicate.
                String insertLBSLocation = "replace into lbs_location_info  values"
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                mContentResolver.query(insertLBSLocationuri,
                        null,
                        insertLBSLocation,
                        new String[] { bean.getLocationTime(), bean.getDeviceId(), bean.getStartPositionTime(),
                                bean.getLatitude() + "", bean.getLongitude() + "", bean.getType(), bean.getUpCount(),
                                bean.getAddress(), bean.getCountry(), bean.getProvince(), bean.getCity(),
                                bean.getDistrict(), bean.getStreet() }, null);
            } else {
                Log.i(TAG, "insertOrUpdateLBSLocationInfo fail, LBSPositionDB is null...");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 方法描述：删除位置信息集合 返回 删除操作数
     * 
     * @param beans
     *            List<LBSPositionDB>
     * @return long
     */
    public long applyDeleteLBSPositionInfo(List<LBSPositionDB> beans) {
        // Each bean becomes one delete matched on deivceId and locationTime, and all of them are
        // sent in a single applyBatch.
        String selection = "deivceId" + " =? and " + "locationTime" + " =?";
        int ret = -1;
        // An empty list returns -1 without calling the provider; a null list throws at
        // beans.size().
        if (beans.size() > 0) {
            Uri uri = LBSURIField.LBS_LOCATION_INFO_URI;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < beans.size(); i++) {
                LBSPositionDB bean = beans.get(i);
                ops.add(ContentProviderOperation.newDelete(uri)
                        .withSelection(selection, new String[] { bean.getDeviceId(), bean.getLocationTime() }).build());
            }
            try {
                ContentProviderResult[] results = mContentResolver.applyBatch(URIField.AUTHORITY, ops);
                // On success this is the number of operations, one per bean, not the number of
                // rows actually deleted.
                ret = results.length;
            } catch (Exception e) {
                DatabaseHelper.printException(e);
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * 方法描述：更新位置信息集合 返回 更新操作数
     * 
     * @param beans
     *            List<LBSPositionDB>
     * @return long
     */
    public long applyUpdateLocationInfo(List<LBSPositionDB> beans) {
        String selection = "deivceId" + " =? and " + "locationTime" + " =?";
        int ret = -1;
        if (beans.size() > 0) {
            Uri uri = LBSURIField.LBS_LOCATION_INFO_URI;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < beans.size(); i++) {
                LBSPositionDB bean = beans.get(i);
                // Each update rewrites the matched row with the bean's fields and an upCount one
                // higher than the bean's own.
                ContentValues cv = setDriverPositionValues(bean);
                ops.add(ContentProviderOperation.newUpdate(uri)
                        .withSelection(selection, new String[] { bean.getDeviceId(), bean.getLocationTime() })
                        .withValues(cv).build());
            }
            try {
                ContentProviderResult[] results = mContentResolver.applyBatch(URIField.AUTHORITY, ops);
                ret = results.length;
            } catch (RemoteException e) {
                DatabaseHelper.printException(e);
                ret = -1;
            } catch (OperationApplicationException e) {
                DatabaseHelper.printException(e);
                ret = -1;
            }
        }
        return ret;
    }

}
