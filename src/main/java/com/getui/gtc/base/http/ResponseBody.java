/*
 * A read-only view of response bytes, either as UTF-8 text or written to a file.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {
    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // Writes the body to the file, replacing what it held
    public void file(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent directories are made first. If that fails, opening the stream throws.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
