/*
 * Counts the rows of a table, named by a decoded string, in the shared device database, returning
 * 0 when the query yields no cursor or throws; failures are logged and the cursor is closed on
 * every path.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.push.core.DeviceInfo;

public final class CursorCounter
{
    private static final String emptyTag = "";

    public static int countRows() {
        Cursor cursor = null;
        int result = 0;
        try {
            String tableName = XorStringDecoder.decode("").intern();
            cursor = DeviceInfo.Holder.getInstance().database.query(tableName, (String[])null, (String[])null, (String)null);
            if (cursor != null)
                result = cursor.getCount();
        }
        catch (Throwable t) {
            String message = XorStringDecoder.decode("").intern();
            AppLog.log(message);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
