/*
 * Appends log lines to a file named push.log in a given directory, creating the directory on open
 * when needed. Calls must go open, then any number of writes, then close.
 */
package com.meizu.cloud.pushsdk.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

class LogFileWriter {
    private Writer writer;

    void open(String dir) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        writer = new FileWriter(new File(folder, "push.log"), true);
    }

    void write(String head, String tag, String message) throws IOException {
        // Writes one line of head, tag and message joined by single spaces. The writer is null
        // before open and after close, so write fails at those times.
        writer.write(head + ' ' + tag + ' ' + message + '\n');
    }

    void close() throws IOException {
        // Clearing writer makes a repeated close do nothing.
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
