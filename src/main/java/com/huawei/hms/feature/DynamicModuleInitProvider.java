/*
 * Content provider used only for its onCreate hook, which the system runs while the app process
 * starts, to store the application context in DynamicModuleInitializer. Every data method answers
 * null or 0, so the provider never exposes anything.
 */
package com.huawei.hms.feature;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Created by the system when the app starts (declared in the manifest): hands the app's context to
 * DynamicModuleInitializer. It serves no data.
 */
public class DynamicModuleInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The application context is stored rather than the provider's own, so the static field
        // holds a context that lives as long as the process.
        DynamicModuleInitializer.initializeModule(getContext().getApplicationContext());
        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served, so queries return no cursor.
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
