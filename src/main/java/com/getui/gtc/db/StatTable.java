/*
 * Keeps per-sdk timestamp, size and version rows in a table and mirrors them in three in-memory
 * sparse maps keyed by sdk id. initCache loads the maps from the table. The put methods write a
 * row through replace and update the maps only when that call did not return -1. The getters read
 * the maps, never the table. Timestamps and sizes are stored as strings and parsed back to long on
 * loading.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.internal.logging.GtcLogger;

public class StatTable extends AbstractTable {

    /**
     * 以sdk为key，时间戳为value
     */
    private SparseArray<Long> timestamps;
    /**
     * 以sdk为key，大小为value
     */
    private SparseArray<Long> sizes;
    /**
     * 以sdk为key，版本为value
     */
    private SparseIntArray versions;

    public StatTable() {
        timestamps = new SparseArray<>();
        sizes = new SparseArray<>();
        versions = new SparseIntArray();
    }

    @Override
    protected void initCache() {
        String versionCol = XorStringDecoder.decode("").intern();
        String sizeCol = XorStringDecoder.decode("").intern();
        String timestampCol = XorStringDecoder.decode("").intern();
        String sdkCol = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            // All rows are read, with no selection; a null cursor leaves the maps empty.
            cursor = query(new String[]{sdkCol, timestampCol, sizeCol, versionCol}, null, null);
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                int sdkId = cursor.getInt(cursor.getColumnIndex(sdkCol));
                // A timestamp or size that is null or not a number makes Long.parseLong throw, so
                // only that value is skipped for the row and the rest is still loaded. If an sdk
                // appears in several rows, the last row read wins.
                try {
                    long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex
                            (timestampCol)));
                    timestamps.put(sdkId, timestamp);
                } catch (Exception ignored) {
                }
                try {
                    long size = Long.parseLong(cursor.getString(cursor.getColumnIndex(sizeCol)));
                    sizes.put(sdkId, size);
                } catch (Exception ignored) {
                }
                // A missing column makes getColumnIndex return -1 and getInt throw here, which
                // ends the loop through the outer catch; the finally block still closes the
                // cursor.
                int version = cursor.getInt(cursor.getColumnIndex(versionCol));
                versions.put(sdkId, version);
            }
        } catch (Exception e) {
            GtcLogger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getTableName() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String createSql() {
        return XorStringDecoder.decode("")
                .intern();
    }

    public final long getTimestamp(int sdk) {
        Long timestamp = timestamps.get(sdk);
        // An sdk with no cached timestamp yields 0.
        if (timestamp == null) {
            return 0;
        }
        return timestamp;
    }

    public final void putTimestamp(int sdk, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(XorStringDecoder.decode("").intern(), sdk);
        // Written as a string to match the parsing in initCache.
        values.put(XorStringDecoder.decode("").intern(), String.valueOf(timestamp));
        long id = replace(null, values);
        // The cache changes only when the write is reported as done, so the maps do not run ahead
        // of the table.
        if (id != -1) {
            timestamps.put(sdk, timestamp);
        }
    }

    public final void putSizeAndVersion(int sdk, long size, int version) {
        ContentValues values = new ContentValues();
        values.put(XorStringDecoder.decode("").intern(), sdk);
        values.put(XorStringDecoder.decode("").intern(), String.valueOf(size));
        values.put(XorStringDecoder.decode("").intern(), version);
        long id = replace(null, values);
        if (id != -1) {
            sizes.put(sdk, size);
            versions.put(sdk, version);
        }
    }

    public final long getSize(int sdk) {
        Long size = sizes.get(sdk);
        if (size == null) {
            return 0;
        }
        return size;
    }

    public final int getVersion(int sdk) {
        // SparseIntArray returns 0 for an unknown sdk, the same default as getTimestamp and
        // getSize.
        return versions.get(sdk);
    }
}
