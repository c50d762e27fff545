/*
 * Runs each insert, update and delete of a subclass inside a SQLite transaction and calls
 * notifyChange once that transaction has ended. Subclasses supply the open helper and the
 * *InTransaction bodies, and the public ContentProvider methods open, commit and end the
 * transaction around them. applyBatch opens one outer transaction and sets a per-thread flag. The
 * single operations that super.applyBatch dispatches on that thread then run straight on the
 * writable database, with no transaction or notification of their own. So the whole batch commits
 * or rolls back together and notifies once.
 */
package com.melnolix.locationlib.database.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 类描述：在事务中执行增删改的ContentProvider基类，批量操作在同一事务中完成
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    /**
     * Set in onCreate, and every write path reads it, so no write can work before onCreate has
     * run.
     */
    private SQLiteOpenHelper mOpenHelper;
    /** 是否正在执行批量操作 */
    private final ThreadLocal<Boolean> mApplyingBatch = new ThreadLocal<Boolean>();

    @Override
    public boolean onCreate() {
        mOpenHelper = getDatabaseHelper(getContext());
        return true;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    public SQLiteOpenHelper getDatabaseHelper() {
        return mOpenHelper;
    }

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values, SQLiteDatabase database);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs, SQLiteDatabase database);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase database);

    protected abstract void notifyChange();

    private boolean applyingBatch() {
        // The ThreadLocal holds null on a thread that never entered applyBatch, hence the null
        // check before unboxing.
        return mApplyingBatch.get() != null && mApplyingBatch.get();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (applyingBatch()) {
            // This thread is already inside the batch transaction: no nested transaction and no
            // notifyChange here, because applyBatch notifies once at the end.
            return insertInTransaction(uri, values, mOpenHelper.getWritableDatabase());
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri result;
        db.beginTransaction();
        try {
            result = insertInTransaction(uri, values, db);
            // If insertInTransaction throws, this is skipped, endTransaction rolls back, and the
            // exception leaves before notifyChange.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Called after endTransaction has committed, so observers that re-query see the new data.
        notifyChange();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (applyingBatch()) {
            return updateInTransaction(uri, values, selection, selectionArgs, mOpenHelper.getWritableDatabase());
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (applyingBatch()) {
            return deleteInTransaction(uri, selection, selectionArgs, mOpenHelper.getWritableDatabase());
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            count = deleteInTransaction(uri, selection, selectionArgs, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentProviderResult[] results;
        // Set before super.applyBatch so each insert, update or delete it dispatches on this
        // thread sees the flag and joins this one transaction.
        mApplyingBatch.set(true);
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            // Any exception from an operation, including OperationApplicationException, skips this
            // line, so every operation of the batch is rolled back.
            db.setTransactionSuccessful();
        } finally {
            // Cleared in finally so a failed batch does not leave this thread in batch mode for
            // later single calls.
            mApplyingBatch.set(false);
            db.endTransaction();
        }
        notifyChange();
        return results;
    }
}
