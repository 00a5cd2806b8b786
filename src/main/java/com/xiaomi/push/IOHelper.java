/*
 * Small file helpers: closing without reporting failure, and creating a file together with its
 * missing parent folders.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IOHelper {
    private IOHelper() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException on close is dropped, and a null argument is ignored.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Creates the file, and its folder, when it is missing.
    public static void createFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folder could not be made,
                // createNewFile throws the IOException.
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
