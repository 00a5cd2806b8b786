/*
 * Base for one table: the subclass gives its name and CREATE statement, and every query or replace
 * goes through the owning database that addTable sets.
 */
package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A table of an {@link AbstractDb}.
 */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String getTableName();

    public abstract String createSql();

    protected void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.getDatabase();
    }

    /**
     * Returns null instead of throwing when the database cannot open or the query fails, so
     * callers must check for null and close the cursor.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        try {
            return db.getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
        } catch (Throwable e) {
            return null;
        }
    }

    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return db.getDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable e) {
            return -1;
        }
    }
}
