/*
 * Creates and upgrades the SQLite file that holds location records, named by joining the name and
 * suffix constants, at schema version 2. onCreate builds the lbs_location_info table from one
 * fixed statement, onUpgrade adds the address columns when the target is version 2, and a static
 * helper logs exceptions while the print flag is set.
 */
package com.melnolix.locationlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melnolix.locationlib.database.mapping.DBTableSchemes;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final boolean IS_PRINT_EXCEPTION = true;
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME_STR = "Melnolix_Android_LBS_APP_DB";
    private static final String DATABASE_NAME_SUFFIX = ".db";

    private static final int DATABASE_VERSION = 2;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME_STR+DATABASE_NAME_SUFFIX, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            createTableFromSqlStr(db);
        } catch (Exception e){
        }
    }

    public void createTableFromSqlStr(SQLiteDatabase db) {
        try{
            // A fresh install gets all thirteen columns at once, including those the version 2
            // upgrade adds, and every column is NOT NULL; locationTime is the primary key, so a
            // second row with the same time is rejected.
            String LbsLocationInfoSchemes = "CREATE TABLE lbs_location_info (locationTime TEXT PRIMARY KEY,deivceId TEXT NOT NULL,starPositionTime TEXT  NOT NULL,latitude TEXT NOT NULL,longitude TEXT  NOT NULL,type TEXT  NOT NULL,upCount TEXT  NOT NULL,address TEXT  NOT NULL,country TEXT  NOT NULL,province TEXT  NOT NULL,city TEXT  NOT NULL,district TEXT  NOT NULL,street TEXT  NOT NULL);";
            db.execSQL(LbsLocationInfoSchemes);
        } catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, "==创建数据库失败==" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only a target of 2 does any work, so moving from 1 to 2 adds the six address columns,
        // and any higher version runs no migration here.
        if(newVersion == 2){
            upVersionSQL2(db);
        }
    }


    /**
     * 修改目标表添加字段
     */
    private void upVersionSQL2(SQLiteDatabase db) {
        // Each ALTER adds one nullable TEXT column, unlike the NOT NULL columns of a fresh create;
        // if a column already exists, execSQL throws and the remaining statements are skipped.
        String sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.address+" TEXT";
        db.execSQL(sql);

        sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.country+" TEXT";
        db.execSQL(sql);

        sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.province+" TEXT";
        db.execSQL(sql);

        sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.city+" TEXT";
        db.execSQL(sql);
        sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.district+" TEXT";
        db.execSQL(sql);
        sql = "ALTER TABLE lbs_location_info ADD COLUMN "+DBTableSchemes.LbsLocationInfoColumns.street+" TEXT";
        db.execSQL(sql);
    }

    /**
     * This empty override means that opening the file with a lower version than the stored one
     * neither throws nor changes the schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public static void printException(Exception e) {
        if (IS_PRINT_EXCEPTION) {
            Log.e(TAG, "DatabaseException: ", e);
        }
    }
}
