/*
 * Owns the SDK's SQLite helper and a copy of the client id. open creates the helper once, opens
 * the database for writing and hands it to the config store, then the message store. refresh
 * copies CoreState.clientId and reset clears that copy. DbHelper adds query, update and delete
 * calls that build an equality WHERE clause from column names.
 */
package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.jsoncache.DbCallback;
import com.igexin.push.core.jsoncache.MessageStore;
import com.igexin.push.core.jsoncache.PushConfigStore;

// The client's identity and the SDK's SQLite database, whose stores are loaded when it opens.
public final class DeviceInfo {
    /**
     * The only DeviceInfo; both Holder methods return it.
     */
    public static final DeviceInfo instance = new DeviceInfo();
    public String clientId;
    /**
     * Once open has run, database and dbHelper point to the same helper. Both are null before
     * that.
     */
    public DbHelper database;
    public DbHelper dbHelper;

    private DeviceInfo() {
    }

    public static final class Holder {
        public static DeviceInfo get() {
            return instance;
        }

        public static DeviceInfo getInstance() {
            return instance;
        }
    }

    // Opens the database (once) and runs the stores' load steps.
    public final synchronized void open(Context context) {
        // The guard means only the first call opens the database. Later calls just refresh the
        // client id.
        if (this.dbHelper == null) {
            this.dbHelper = new DbHelper(context);
            this.database = this.dbHelper;
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // The config store loads before the message store. Each store gets onDatabaseOpened,
            // onLoad and loadFromDatabase, in that order, before the next store starts.
            for (DbCallback callback : new DbCallback[]{PushConfigStore.getInstance(), MessageStore.getInstance()}) {
                callback.onDatabaseOpened(db);
                callback.onLoad(db);
                callback.loadFromDatabase(db);
            }
        }
        // This runs on every call, so a later open picks up a client id set since the first one.
        refresh();
    }

    public final void refresh() {
        this.clientId = CoreState.clientId;
    }

    public final void reset() {
        this.clientId = null;
    }

    public static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // The database name is fixed, there is no CursorFactory and the schema version is 1.
            // Because onUpgrade is empty, raising the version would leave the old tables as they
            // are.
            super(context, XorStringDecoder.decode("").intern(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // the config (id, value blob/text) and message tables, under the SDK's hidden names
            try {
                // Both statements share one try block. If the first fails, the second never runs
                // and the error is swallowed.
                db.execSQL(XorStringDecoder.decode("").intern());
                db.execSQL(XorStringDecoder.decode("").intern());
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Builds a clause such as "a = ? AND b = ?" from {"a", "b"}, so the values array must hold
         * one argument per column, in the same order. Column names are appended exactly as given.
         * Null columns give a null clause, which matches every row.
         */
        private static String where(String[] columns) {
            if (columns == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (String column : columns) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(column).append(" = ?");
            }
            return builder.toString();
        }

        public final Cursor query(String table, String[] columns, String[] values, String order) {
            // Queries all columns with no grouping and passes order as the ORDER BY clause, which
            // may be null. The caller must close the Cursor.
            return getReadableDatabase().query(table, null, where(columns), values, null, null, order);
        }

        public final int delete(String table, String[] columns, String[] values) {
            // With null columns, this deletes every row of the table. It returns the number of
            // rows removed.
            return getWritableDatabase().delete(table, where(columns), values);
        }

        public final int update(String table, ContentValues contentValues, String[] columns, String[] values) {
            // Returns the number of rows changed. With null columns, every row is updated.
            return getWritableDatabase().update(table, contentValues, where(columns), values);
        }
    }
}
