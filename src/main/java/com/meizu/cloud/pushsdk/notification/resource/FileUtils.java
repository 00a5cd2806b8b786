/*
 * Copies and deletes directory trees recursively with java.io.File, walking each directory's
 * children depth first.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void copyFolder(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        // The mkdirs result is ignored; if the target can't be made, the first file write fails
        // with an IOException.
        target.mkdirs();
        File[] children = source.listFiles();
        // listFiles returns null when the source is not a directory or can't be read, so the
        // method returns having created only the target.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File destination = new File(target, child.getName());
            if (child.isDirectory()) {
                copyFolder(child.getPath(), destination.getPath());
            } else {
                // Try-with-resources closes both streams even when a read or write fails; an
                // existing destination file is overwritten, and the 8 KB buffer is filled in a
                // loop until read returns -1.
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory; a plain file has no children and is deleted directly, and every failure is
     * ignored.
     */
    public static void deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        file.delete();
    }
}
