/*
 * Exposes files through a content provider. One static FileUriResolver, given its context in
 * onCreate or by getLocalFile, maps names and URIs to files. openFile opens those files for
 * reading, while the table operations do nothing.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.FileUriResolver;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the downloaded update files under content URIs (see {@link FileUriResolver}); started by
 * the host at the app's start, it also hands the app's context to {@link ResourceLoaderUtil}.
 */
public class UpdateProvider extends ContentProvider {
    /**
     * Shared by every provider call and by getLocalFile; each setContext replaces the context the
     * resolver held before.
     */
    private static final FileUriResolver RESOLVER = new FileUriResolver();

    public static File getLocalFile(Context context, String name) {
        RESOLVER.setContext(context);
        return RESOLVER.getFile(name);
    }

    @Override
    public boolean onCreate() {
        RESOLVER.setContext(getContext());
        ResourceLoaderUtil.setmContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = RESOLVER.fromUri(uri);
        // A URI the resolver cannot map becomes a FileNotFoundException that carries the URI text.
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is ignored, so files always open read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the Android package archive type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query and insert return null and delete and update return 0, so the provider offers no
        // table data.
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
