/*
 * Stores any packable object under a string key as encrypted Base64 text, together with its write
 * time. putEntry packs, encrypts and encodes the value, then replaces the key's row. getEntry runs
 * the same chain in reverse and returns the value with its stored timestamp. Encodings longer than
 * 2,087,152 characters go to a file in the app cache directory instead. That file is named by a
 * digest of the key plus a fixed suffix, and the row keeps a marker that getEntry checks for. Both
 * methods catch every Throwable and log it, then return false or null.
 */
package com.getui.gtc.dim.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.util.CommonUtils;
import com.getui.gtc.dim.util.LogUtils;

import java.io.File;

public class CacheTable extends AbstractTable {

    @Override
    public String getTableName() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String createSql() {
        return XorStringDecoder.decode("")
                .intern();
    }

    public final boolean putEntry(String key, Object value) {
        try {
            byte[] bytesValue = CommonUtils.pack(value);
            String encodeToString = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(bytesValue), Base64.DEFAULT);
            // For example, a 3,000,000-character encoding is over the limit and goes to the file.
            // getEntry derives the file name with the same digest and suffix, so the two must stay
            // in step.
            if (encodeToString.length() > 2087152L) {
                // Oversized payloads are stored in a cache file and the row keeps a marker instead
                CommonUtils.writeBytesToFile(encodeToString.getBytes(), new File(GtcProvider.context().getCacheDir(),
                        CryptTools.digestToHexString(XorStringDecoder.decode("").intern(),
                                (key + XorStringDecoder.decode("").intern()).getBytes())));
                encodeToString = XorStringDecoder.decode("").intern();
            }
            final ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("").intern(), key);
            // The timestamp is the time of this write. getEntry returns it so callers can judge
            // the entry's age.
            values.put(XorStringDecoder.decode("").intern(), System.currentTimeMillis());
            values.put(XorStringDecoder.decode("").intern(), encodeToString);
            long rowId = replace(null, values);
            // A row id of -1 counts as a failed write.
            return rowId != -1;
        } catch (Throwable t) {
            LogUtils.logWarning(t);
        }
        return false;
    }

    public final CacheEntry getEntry(String key) {
        String contentColumn = XorStringDecoder.decode("").intern();
        String timestampColumn = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            // Selects the timestamp and content for rows matching the key, and only the first
            // matching row is read.
            cursor = getReadableDatabase().query(XorStringDecoder.decode("").intern(), new String[]{timestampColumn, contentColumn},
                    XorStringDecoder.decode("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int position = cursor.getColumnIndex(contentColumn);
                String encValue = cursor.getString(position);
                position = cursor.getColumnIndex(timestampColumn);
                long currentTimeInDb = cursor.getLong(position);
                cursor.close();
                // If the cache file is missing, encValue keeps the marker, and that marker goes on
                // to Base64 decoding and decryption.
                if (!TextUtils.isEmpty(encValue) && encValue.equals(XorStringDecoder.decode("").intern())) {
                    File targetFile = new File(GtcProvider.context().getCacheDir(),
                            CryptTools.digestToHexString(XorStringDecoder.decode("").intern(),
                                    (key + XorStringDecoder.decode("").intern()).getBytes()));
                    if (targetFile.exists()) {
                        encValue = new String(CommonUtils.readFileBytes(targetFile));
                    }
                }
                byte[] encValueBytes = Base64.decode(encValue, Base64.DEFAULT);
                Object unpacked = CommonUtils.unpack(SecureCryptTools.getInstance().decrypt(encValueBytes));
                return new CacheEntry(unpacked, currentTimeInDb);
            }
        } catch (Throwable t) {
            LogUtils.logWarning(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matches or when any step throws.
        return null;
    }
}
