/*
 * Queries a content URI in the background for a store URL. It reads one column of the first row,
 * hands the value to OtaUpdateManager, and stores it with the current time in KeyValueStore under
 * the given key. Returns the value, or null when the URI is empty, the cursor is null or empty, or
 * the read fails.
 */
package com.huawei.updatesdk.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.data.KeyValueStore;

public class UriQueryTask extends AsyncTask<Void,Void,String> {
    private String uri;
    private String cacheKey;

    public UriQueryTask(String uri, String cacheKey) {
        this.uri=uri;
        this.cacheKey=cacheKey;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String closeErrorMessage = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        // A null or empty URI skips the query and leaves the manager and the store untouched.
        if(TextUtils.isEmpty(uri)){
            return null;
        }
        Uri parsedUri =Uri.parse(uri);
        String result = null;
        Cursor cursor = null;
        try{
            Context context =AppEnvironment.getInstance().getContext();
            cursor =context.getContentResolver().query(parsedUri,null,null,null,null);
            if(null!=cursor) {
                if (cursor.moveToFirst()) {
                    // If the column holds null, getString returns null, and that null is still
                    // passed on and stored.
                    result = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decode("").intern()));
                    OtaUpdateManager.getInstance().setStoreUrl(result);
                    // The timestamp is written before the value, and both use the same cacheKey.
                    KeyValueStore.getInstance().putLong(cacheKey, System.currentTimeMillis());
                    KeyValueStore.getInstance().putString(cacheKey, result);
                    return result;
                }
                SdkLogger.error(tag,XorStringDecoder.decode("").intern());
                return null;
            } else {
                SdkLogger.error(tag,XorStringDecoder.decode("").intern());
                return null;
            }

        }catch (Exception err){
            SdkLogger.error(tag,XorStringDecoder.decode("").intern()+err.toString());
            // result is still null here unless setStoreUrl or a store write threw after the read,
            // in which case the value read is returned anyway.
            return result;
        }finally{

            // The finally block runs on every return path, including the returns inside try, so an
            // opened cursor is always closed; close failures are only logged.
            if(cursor!=null){
                try{
                    cursor.close();
                }catch (Exception err){
                    SdkLogger.error(tag,closeErrorMessage);
                }
            }
        }
    }
}
