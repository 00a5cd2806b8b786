/*
 * Checks that a PDF417 symbol drawn into a synthetic grey camera frame can be located, cropped and
 * decoded. It also checks that a row read from a wide frame is thresholded across the frame's full
 * width. Each test builds one luminance byte per pixel and wraps it in a PlanarYUVSource spanning
 * the whole frame. That source goes into a BinaryBitmap and then a LocalBinarizer, which feeds the
 * detection and row calls.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.PlanarYUVSource;
import com.huawei.hms.scankit.p.Pdf417Reader;
import com.huawei.hms.scankit.p.BinaryImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameReaderTest {

    @Test
    public void pdf417InCameraFrameIsRead() throws Exception {
        // The requested size is only a request; the frame is sized from getWidth and getHeight, so
        // it fits whatever matrix comes back.
        BitMatrix code = new BitmapWriter().encode("scan me", BarcodeFormat.PDF_417, 400, 200, null);
        // Adding 40 leaves a 20-pixel light margin on every side of the symbol.
        int width = code.getWidth() + 40;
        int height = code.getHeight() + 40;
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels inside the margin map back to the symbol by subtracting 20, so frame
                // pixel (20,20) reads code(0,0); pixels outside are never looked up.
                boolean dark = x >= 20 && y >= 20 && x < width - 20 && y < height - 20 && code.get(x - 20, y - 20);
                // The values 10 and 240 sit far apart, so any local threshold splits dark from
                // light.
                frame[y * width + x] = (byte) (dark ? 10 : 240);
            }
        }
        LocalBinarizer image = new LocalBinarizer(new BinaryBitmap(
                new PlanarYUVSource(frame, width, height, 0, 0, width, height, false)));
        // This takes the first detected region, and get(0) throws if nothing was found.
        DetectionState region = CodeDetector.detect(false, image, 0, false).get(0);
        // Cropping fills region.region, which the decode on the next step reads.
        CodeDetector.cropRegion(true, image, region);

        DetectionResult result = new Pdf417Reader().decode(new BinaryImage(region.region), null);
        assertEquals("scan me", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getFormat());
    }

    @Test
    public void rowOfWideFrameIsThresholdedOverItsWidth() throws Exception {
        int width = 120;
        int height = 50;
        byte[] frame = new byte[width * height];
        // Every row gets the same pattern: only columns 80 to 89 are dark.
        for (int i = 0; i < frame.length; i++) {
            int x = i % width;
            frame[i] = (byte) (x >= 80 && x < 90 ? 10 : 240);
        }
        LocalBinarizer image = new LocalBinarizer(new BinaryBitmap(
                new PlanarYUVSource(frame, width, height, 0, 0, width, height, false)));
        // The row width must equal the frame width of 120, and column 85 lies inside the dark
        // band.
        BitArray row = image.getRowBlackBits(10, 0);
        assertEquals(width, row.size());
        assertTrue(row.get(85));
    }
}
