/*
 * Captures the application Context when the platform creates this provider at app start, and gives
 * it to code that has no Context of its own. context() prefers the process's current Application,
 * found by reflection, and falls back to the stored one. The provider serves no data: query and
 * insert return null, and delete and update return 0.
 */
package com.getui.gtc.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Catches the application Context when the host starts the app (declared in the manifest) and holds it.
 */
public class GtcProvider extends ContentProvider {
    private static Context context;

    // The running application (ActivityThread keeps it) comes first; the context set here serves where there is none
    public static Context context() {
        try {
            // Calls the hidden ActivityThread.currentApplication through reflection, and any
            // failure, such as the method being absent, falls through to the stored context.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (Exception ignored) {
        }
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Stores the application context when there is one, so a passed Activity is not kept.
            // A null ctx leaves the old value in place.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        setContext(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
