/*
 * Converts files under one app cache directory into URIs with a fixed scheme and the caller's
 * authority, and converts them back, returning null for any path outside that directory. The cache
 * directory is resolved lazily from the context given to setContext, preferring external cache
 * over internal files storage, and is then reused. toUri canonicalizes the file and passes it to
 * encodePath, which strips the cache prefix and prepends a fixed encoded segment. fromUri reverses
 * this through decodePath, which checks that segment and canonicalizes again so that ".." cannot
 * lead out of the directory.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

/**
 * FileUriResolver
 *
 */
public class FileUriResolver {
    /**
     * Must be set before getCacheDir runs, and setContext assigns it only once.
     */
    public Context context;

    /**
     * Canonical cache path, filled on the first getCacheDir call under the instance lock.
     */
    public String cacheDir;

    /**
     * Returns null instead of throwing when resolution fails, so callers treat I/O errors and null
     * input the same way.
     */
    public static File getCanonicalFile(File file) {
        if (file == null) {
            return null;
        }

        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }

        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * transform file to uri
     *
     * @param file file
     * @param authority authority
     * @return FileUri
     */
    public Uri toUri(File file, String authority) {
        // file need put in subdirectory of cache dir
        String path = getCanonicalPath(file);
        if (path == null) {
            return null;
        }
        // Yields null for paths that are not under the cache directory, which also makes toUri
        // return null.
        path = encodePath(path);
        if (path == null) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();
        return builder.scheme(XorStringDecoder.decode("").intern()).authority(authority).encodedPath(path).build();
    }

    /**
     * transform uri to file
     *
     * @param uri uri
     * @return FileUri
     */
    public File fromUri(Uri uri) {
        // Uses the still-encoded path so decodePath can split off the leading segment before
        // decoding.
        String path = uri.getEncodedPath();
        if (path == null) {
            return null;
        }
        path = decodePath(path);
        if (path == null) {
            return null;
        }

        File file = new File(path);
        return getCanonicalFile(file);
    }

    /**
     * getFile by fileName
     *
     * @param fileName fileName
     * @return FileUri
     */
    public File getFile(String fileName) {
        String cacheDirStr = this.getCacheDir();
        if (cacheDirStr == null) {
            return null;
        }
        // Canonicalizing the joined path makes names containing ".." resolve to their real target.
        File file = new File(cacheDirStr, fileName);
        return getCanonicalFile(file);
    }

    public final String getCacheDir() {
        Checker.assertNonNull(
            this.context, XorStringDecoder.decode("").intern());

        synchronized (this) {
            // Computed once per instance, and later calls return the stored value even if external
            // storage appears or disappears.
            if (this.cacheDir == null) {
                if (context.getExternalCacheDir() != null) {
                    this.cacheDir = getCanonicalPath(context.getExternalCacheDir());
                } else {
                    this.cacheDir = getCanonicalPath(context.getFilesDir());
                }
            }

            return this.cacheDir;
        }
    }

    /**
     * setContext object after object constructor
     *
     * @param context context
     */
    public void setContext(Context context) {
        // Once a context is held, later calls are ignored, so the first context wins.
        if (this.context == null) {
            Checker.checkNonNull(
                context, XorStringDecoder.decode("").intern());
            this.context = context;
        }
    }

    public final String encodePath(String filePath) {
        String cacheDirStr = this.getCacheDir();
        if (cacheDirStr == null) {
            return null;
        }
        // A plain string prefix test against the canonical cache path.
        if (!filePath.startsWith(cacheDirStr)) {
            return null;
        }

        // The offset skips one extra character unless the cache path already ends with the checked
        // suffix; for example, a cache path of length 11 gives offset 12.
        int offset = cacheDirStr.endsWith(XorStringDecoder.decode("").intern())
            ? cacheDirStr.length() : cacheDirStr.length() + 1;
        return Uri.encode(XorStringDecoder.decode("").intern())
            + "/"
            + filePath.substring(offset);
    }

    public final String decodePath(String filePath) {
        String cacheDirStr = this.getCacheDir();
        if (cacheDirStr == null) {
            return null;
        }
        // The search starts at index 1 to step over the leading slash: for "/seg/a/b.apk" index is
        // 4, so the segment is "seg" and the rest is "a/b.apk".
        int index = filePath.indexOf('/', 1);
        if (index < 0) {
            return null;
        }
        String schemeName = Uri.decode(filePath.substring(1, index));
        if (!XorStringDecoder.decode("").intern().equals(schemeName)) {
            return null;
        }
        String path = Uri.decode(filePath.substring(index + 1));
        File file = new File(cacheDirStr, path);
        String pathNew = getCanonicalPath(file);
        if (pathNew == null) {
            return null;
        }
        // Rejects paths that canonicalize to a place outside the cache, such as ones that use ".."
        // to climb out.
        if (!pathNew.startsWith(cacheDirStr)) {
            return null;
        }
        return pathNew;
    }
}
