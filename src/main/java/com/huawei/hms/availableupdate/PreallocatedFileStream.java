package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A stream on a file of definite length. Writes can be random.
 */
public class PreallocatedFileStream extends OutputStream {
    public RandomAccessFile file;

    public PreallocatedFileStream(File f, int length) {
        // Set the length of the file to the final length.
        String res = XorStringDecoder.decode("").intern();
        String TAG = XorStringDecoder.decode("").intern();
        try {
            file = new RandomAccessFile(f, XorStringDecoder.decode("").intern());
            file.setLength(length);
        } catch (FileNotFoundException ex) {
            HMSLog.e(TAG, res);
        } catch (IOException ex1) {
            IOUtils.closeQuietly(file);
            HMSLog.e(TAG, res);
        }
    }

    /**
     * @param position offset
     */
    public void seek(long position) throws IOException {
        if (file != null) {
            file.seek(position);
        }
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    /**
     * @param cnt the byte to write.
     */
    @Override
    public void write(int cnt) throws IOException {
        write(new byte[]{(byte) cnt}, 0, 1);
    }

    /**
     * @param b   the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (file != null) {
            file.write(b, off, len);
        }
    }
}
