/*
 * Checks that LogWriter keeps lines until flush and then writes them to push.log in the set
 * folder, one line per call.
 */
package com.meizu.cloud.pushsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bufferedLinesAreWrittenToTheLogFolderOnFlush() throws Exception {
        LogWriter writer = new LogWriter();
        // The folder must be set before flush, since push.log is created there.
        writer.setLogDir(folder.getRoot().getPath());
        writer.info("tag", "first");
        writer.error("tag", "second");

        writer.flush(false);

        List<String> lines = Files.readAllLines(new File(folder.getRoot(), "push.log").toPath());
        assertEquals(2, lines.size());
        // The line ends with the tag, a space and the message, after whatever prefix the writer
        // adds.
        assertEquals(true, lines.get(1).endsWith("tag second"));
    }
}
