/*
 * Builds a one-entry zip in a temporary folder and checks that ZipExtractor reports failure,
 * deletes the zip and leaves the entry unextracted.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyEntryHoldsTheHiddenMarkerSoNothingIsExtractedAndTheZipIsDeleted() throws Exception {
        File zip = folder.newFile("res.zip");
        // Closing the stream writes the zip's central directory before the extractor opens the
        // file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("root/icon.png"));
            out.write(1);
        }

        // extract returns false; the output folder lies under the temporary root, so the rule
        // removes it after the test.
        assertFalse(new ZipExtractor(zip.getPath(), folder.getRoot().getPath() + "/out").extract());
        // The zip is deleted even though nothing was extracted.
        assertFalse(zip.exists());
        assertFalse(new File(folder.getRoot(), "out/root/icon.png").exists());
    }
}
