/*
 * Reads one stored string from a local SQLite database. If the database file exists, it opens the
 * database through a helper that is created once and then reused, and queries a single blob
 * column. The first row's blob goes to KeyCipher.decrypt with a key derived from the app's package
 * name. Any exception is logged and yields null, and the cursor and database are closed
 * afterwards.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.util.codec.FileMover;
import com.getui.gtc.util.codec.KeyCipher;
import com.getui.gtc.util.log.LogHelper;

/**
 * 数据库存储
 */
public final class DbStore {

    /**
     * Created on the first read that finds the database file, then reused by later reads; the
     * check-and-assign is not synchronized.
     */
    private static DbHelper dbHelper;

    /**
     * 数据库存储读取方式
     */
    public static String readFromDatabase(Context context) {
        // Checking for the file first stops getReadableDatabase from creating a new, empty
        // database when none exists.
        boolean hasDb = context.getDatabasePath(XorStringDecoder.decode("").intern()).exists();
        if (!hasDb) {
            return null;
        }
        if (dbHelper == null) dbHelper = new DbHelper(context);
        String str=null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Only the first matching row is used; no row, or a null blob in that row, leaves the
            // result null.
            cursor = db.query(XorStringDecoder.decode("").intern(), new String[]{XorStringDecoder.decode("").intern()}, XorStringDecoder.decode("").intern(), new String[]{XorStringDecoder.decode("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                byte[] encodeText = cursor.getBlob(0);
                if(encodeText!=null){
                String key = FileMover.deriveKey(context.getPackageName());
                byte[] decodeText = KeyCipher.decrypt(encodeText, key);
                // Converts the bytes using the platform default charset.
                str = new String(decodeText);
                }

            }
        } catch (Exception e) {
            LogHelper.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
            // The helper is kept, but its database is closed after every read, so the next call
            // opens it again.
            db.close();
            }
        }
        return str;
    }

    static final class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 5 with empty onCreate and onUpgrade, so this helper only reads tables
            // that some other code has already created.
            super(context, XorStringDecoder.decode("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        }
    }
}
