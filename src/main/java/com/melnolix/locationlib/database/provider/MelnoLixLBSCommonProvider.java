/*
 * Base content provider that routes table operations and raw SQL through one SQLiteOpenHelper
 * supplied by a subclass. A URI is matched by the shared static UriMatcher: the querySql and
 * executeSql paths run SQL text passed as the selection, and other codes map through the subclass
 * to a table name and a TableHandler. Writes only queue URIs in a synchronized set, and
 * notifyChange() later drains that set, sending one ContentResolver notification for each pending
 * URI.
 */
package com.melnolix.locationlib.database.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.melnolix.locationlib.database.mapping.QueryCondition;
import com.melnolix.locationlib.database.mapping.URIField;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class MelnoLixLBSCommonProvider extends SQLiteContentProvider {

    /**总表版本号*/
    public static final int GLOBAL_DB_VER = 0x10;
    /**
     * The matcher is static and reassignable, so a subclass can replace it after changing the
     * authority, and every instance shares it.
     */
    public static UriMatcher URIMATCHER;
    public static final int QUERY = 1;
    public static final int EXECUTE = 2;
    /**
     * Only subclasses set this helper; while it is null, every operation returns -1 or null.
     */
    protected SQLiteOpenHelper mDatabaseHelper;
    private HashMap<String, TableHandler> mDataRowHandlers;
    private Set<Uri> mNotifyChangeUri;

    static {
        // Registers the two SQL paths under the authority value current at class load.
        URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URIMATCHER.addURI(URIField.AUTHORITY, QueryCondition.QUERY, QUERY);
        URIMATCHER.addURI(URIField.AUTHORITY, QueryCondition.EXECUTE, EXECUTE);
    }


    public MelnoLixLBSCommonProvider() {
        super();
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        try {
            return initialize();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private boolean initialize() {
        SQLiteDatabase db = null;
        // The set and map are built only when a helper exists, and getting the writable database
        // here runs onCreate or onUpgrade as the provider starts.
        if (getDatabaseHelper() != null) {
            db = getDatabaseHelper().getWritableDatabase();
            initNotifyChangeUri();
            registerDataRowHandlers();
        }
        return db != null;
    }

    private void registerDataRowHandlers() {
        mDataRowHandlers = new HashMap<String, MelnoLixLBSCommonProvider.TableHandler>();
    }

    private void initNotifyChangeUri() {
        mNotifyChangeUri = Collections.synchronizedSet(new HashSet<Uri>());
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase database) {

        // The transaction's database parameter is not used; the helper's writable database is used
        // instead, or -1 is returned when none is available.
        if (mDatabaseHelper == null) {
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null){
            return -1;
        }

        int count = 0;
        TableHandler handler = getTableHandlerByUri(uri);
        if (handler != null) {
            count = handler.delete(db, selection, selectionArgs);
            if (count > 0) {
                notifyChange(uri);
            }
        }

        return count;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs, SQLiteDatabase database) {

        if (mDatabaseHelper == null) {
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null){
            return -1;
        }

        int count = 0;
        TableHandler handler = getTableHandlerByUri(uri);
        if (handler != null && null != values) {
            count = handler.update(db, values, selection, selectionArgs);
        }

        if (count > 0) {
            // The switch has only a default branch, so any URI whose update touched at least one
            // row is queued.
            switch (URIMATCHER.match(uri)) {
                default:
                    notifyChange(uri);
                    break;
            }
        }
        return count;
    }

    /***
     *
     * Description 不建议使用query执行操作语句，直接执行里面的exeSql比较好
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        if (mDatabaseHelper == null) {
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null){
            return null;
        }

        switch (URIMATCHER.match(uri)) {
            case QUERY:
                cursor = query(selection,selectionArgs);
                break;
            case EXECUTE:
                // Null arguments become an empty array because execSQL with bind arguments rejects
                // null.
                db.execSQL(selection, selectionArgs == null ? new String[0] : selectionArgs);
                notifyChange(uri);
                // Queues this URI and then drains the whole pending set, including URIs left there
                // by earlier writes.
                notifyChange();
                break;
            default:
                SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
                sqb.setTables(getTableNameByMatchCode(URIMATCHER.match(uri)));
                cursor = sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
        }

        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    private Cursor query(String queryStr,String[] selectionArgs){

        if (mDatabaseHelper == null || mDatabaseHelper.getWritableDatabase() == null) {
            return null;
        }

        return mDatabaseHelper.getWritableDatabase().rawQuery(queryStr, selectionArgs);
    }



    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values, SQLiteDatabase database) {

        if (mDatabaseHelper == null) {
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (db == null){
            return null;
        }

        Uri result = null;
        TableHandler handler = getTableHandlerByUri(uri);
        if (handler != null && null != values) {
            long ret = -1;
            switch (URIMATCHER.match(uri)) {
                default:
                    ret = handler.insert(db, null, values);
                    if (ret > 0) {
                        result = ContentUris.withAppendedId(uri, ret);
                        notifyChange(uri);
                    }
                    break;
            }
        }

        return result;
    }

    private String getTableNameByUri(Uri uri) {
        // A null URI yields null; otherwise the subclass resolves the match code and returns null
        // for paths it does not know, such as querySql.
        return uri != null ? getTableNameByMatchCode(URIMATCHER.match(uri)) : null;
    }

    protected abstract String getTableNameByMatchCode(int matchCode);

    private TableHandler getTableHandlerByUri(Uri uri) {
        TableHandler handler = null;
        String tableName = getTableNameByUri(uri);
        if (tableName != null) {
            // A registered handler is reused; otherwise a new one is bound to the table name, so
            // every known table URI gets a handler.
            handler = mDataRowHandlers.get(tableName);
            if (handler == null)
                handler = new TableHandler(tableName);
        }
        return handler;
    }

    private void notifyChange(Uri uri) {
        synchronized (mNotifyChangeUri) {
            mNotifyChangeUri.add(uri);
        }
    }

    @Override
    protected void notifyChange() {
        // The lock is held for the whole loop because a synchronized set's iterator is not guarded
        // on its own, and this lets remove() run safely.
        synchronized (mNotifyChangeUri) {
            ContentResolver cr = getContext().getContentResolver();
            Iterator<Uri> uris = mNotifyChangeUri.iterator();
            Uri uri;
            while (uris.hasNext()) {
                uri = uris.next();
                // Each URI is notified once with no observer excluded, then removed so that the
                // next flush does not send it again.
                cr.notifyChange(uri, null);
                uris.remove();
            }
        }
    }

    @Override
    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    /**
     * Binds one table name to the plain SQLiteDatabase insert, delete and update calls; insert
     * returns the new rowid, or -1 on failure.
     */
    private class TableHandler {
        private String mTableName;

        public TableHandler(String tableName) {
            mTableName = tableName;
        }

        public long insert(SQLiteDatabase db, String nullColumnHack, ContentValues values) {
            return db.insert(mTableName, nullColumnHack, values);
        }

        public int delete(SQLiteDatabase database, String selection, String[] selectionArgs) {
            return database.delete(mTableName, selection, selectionArgs);
        }

        public int update(SQLiteDatabase database, ContentValues values, String selection, String[] selectionArgs) {
            return database.update(mTableName, values, selection, selectionArgs);
        }
    }
}
