/*
 * Keeps ids as key/value rows and mirrors two of them in fields. initCache reads every row once
 * when the database opens. putId only writes a row through replace and does not update the fields,
 * so they hold what was read at open. Table and column names come from XorStringDecoder.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.internal.logging.GtcLogger;

/**
 * Ids kept by the SDK, by key: 4 = the id from the server, 9 = the id made on the device.
 */
public class PrefStore extends AbstractTable {
    public String fetchedId;
    public String localId;

    @Override
    public String getTableName() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String createSql() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    protected void initCache() {
        String keyCol = XorStringDecoder.decode("").intern();
        String valueCol = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = query(new String[]{keyCol, valueCol}, null, null);
            // A null cursor, from a failed query, skips the loop. Rows with other keys are
            // ignored, and a later row for the same key overwrites the field.
            while (cursor != null && cursor.moveToNext()) {
                int key = cursor.getInt(cursor.getColumnIndex(keyCol));
                String value = cursor.getString(cursor.getColumnIndex(valueCol));
                if (key == 4) {
                    fetchedId = value;
                } else if (key == 9) {
                    localId = value;
                }
            }
        } catch (Exception e) {
            GtcLogger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final boolean putId(int key, String value) {
        ContentValues values = new ContentValues();
        values.put(XorStringDecoder.decode("").intern(), key);
        values.put(XorStringDecoder.decode("").intern(), value);
        // True unless replace reports -1, which AbstractTable also returns on any error.
        return replace(null, values) != -1;
    }
}
