/*
 * Concrete provider that maps match code 17 to lbs_location_info and supplies the DatabaseHelper.
 * When the helper is requested, it reads the authority from the manifest meta-data key
 * LBS_APP_DB_AUTHORITY_VALUE and rebuilds the shared matcher and SQL URIs with it.
 */
package com.melnolix.locationlib.database.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melnolix.locationlib.database.DatabaseHelper;
import com.melnolix.locationlib.database.mapping.DBTableSchemes.Tables;
import com.melnolix.locationlib.database.mapping.QueryCondition;
import com.melnolix.locationlib.database.mapping.URIField;

public class MelnoLixLBSProvider extends MelnoLixLBSCommonProvider {

    public static final int LBS_LOCATION_INFO = 17;

    static{
        // Adds the table path under the default authority at class load, so the inherited matcher
        // knows all three paths from the start.
        URIMATCHER.addURI(URIField.AUTHORITY, Tables.LBS_LOCATION_INFO, LBS_LOCATION_INFO);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        try {
            // If the application has no metaData bundle, this line throws, and the empty catch
            // leaves the default authority, matcher and URIs in place.
            URIField.AUTHORITY = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("LBS_APP_DB_AUTHORITY_VALUE");
            // The matcher is replaced rather than extended, so no path stays registered under the
            // old authority.
            URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
            URIMATCHER.addURI(URIField.AUTHORITY, QueryCondition.QUERY, QUERY);
            URIMATCHER.addURI(URIField.AUTHORITY, QueryCondition.EXECUTE, EXECUTE);
            URIMATCHER.addURI(URIField.AUTHORITY, Tables.LBS_LOCATION_INFO, LBS_LOCATION_INFO);
            URIField.QUERY_SQL_URI = Uri.parse("content://" + URIField.AUTHORITY + "/" + QueryCondition.QUERY);
            URIField.EXECUTE_SQL_URI = Uri.parse("content://" + URIField.AUTHORITY + "/" + QueryCondition.EXECUTE);
        }catch (Exception e){
        }

        // The helper is created once and then reused by the base class for every later operation.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(context);
        }
        return mDatabaseHelper;
    }

    @Override
    protected String getTableNameByMatchCode(int matchCode) {

        String ret;
        switch (matchCode) {

            case LBS_LOCATION_INFO:  ret = Tables.LBS_LOCATION_INFO;  break;
            default: ret = null; break;
        }

        return ret;
    }
}
