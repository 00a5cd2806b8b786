/*
 * Holds image bytes taken either from a File or from an in-memory array, plus an optional name and
 * type. readBytes loads the whole file on its first call and keeps the bytes in data, which later
 * calls and getImageType reuse. Type detection checks fixed byte positions in the first ten bytes
 * and needs at least ten bytes to match anything. getFileName and getImageType fill their fields
 * on first use and return the stored value afterward. All constructors are private, so instances
 * are created only inside this class.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFile {
    /**
     * Set at construction or by readBytes. Once non-null, the file is never read again.
     */
    private byte[] data;
    File file;
    String fileName;
    String imageType;

    /**
     * File-based instances start with data null, so bytes are read lazily by readBytes.
     */
    private ImageFile(File file) {
        this.file = file;
    }

    private ImageFile(String path) {
        this(new File(path));
    }

    /**
     * In-memory instances have no file, so readBytes returns data unchanged and getFileName
     * returns only the given name.
     */
    private ImageFile(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    private ImageFile(String fileName, byte[] data, String imageType) {
        this(fileName, data);
        this.imageType = imageType;
    }

    private ImageFile(byte[] data) {
        this.data = data;
    }

    private static String resolveImageType(byte[] bytes) {
        String typeForBmp = XorStringDecoder.decode("").intern();
        String typeForPng = XorStringDecoder.decode("").intern();
        String typeForGif = XorStringDecoder.decode("").intern();
        String typeForJpeg = XorStringDecoder.decode("").intern();
        String matchedType = null;
        // Match the GIF, PNG, JFIF and BMP file signatures
        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
                matchedType = typeForGif;
            } else if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
                matchedType = typeForPng;
            } else if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
                matchedType = typeForJpeg;
            } else if (bytes[0] == 66 && bytes[1] == 77) {
                matchedType = typeForBmp;
            }
        }
        // Converts the matched label to the returned type string. No match, including null or
        // fewer than ten bytes, yields the final default string.
        return typeForJpeg.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForGif.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForPng.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForBmp.equals(matchedType) ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
    }

    private String getFileName() {
        // The name is taken only from a file that exists. When the file is missing, null is
        // returned and the lookup is retried on the next call.
        if (this.fileName == null) {
            File file = this.file;
            if (file != null && file.exists()) {
                this.fileName = this.file.getName();
            }
        }
        return this.fileName;
    }

    private static String sniffImageType(byte[] bytes) {
        // Short or null input returns null here, whereas resolveImageType returns a default
        // string.
        if (bytes == null || bytes.length < 10) {
            return null;
        }
        if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
            return XorStringDecoder.decode("").intern();
        }
        if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
            return XorStringDecoder.decode("").intern();
        }
        if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
            return XorStringDecoder.decode("").intern();
        }
        if (bytes[0] == 66 && bytes[1] == 77) {
            return XorStringDecoder.decode("").intern();
        }
        return null;
    }

    private String getImageType() throws IOException {
        if (this.imageType == null) {
            // Propagates any IOException from reading the file. Null bytes, from a missing file
            // with no data, fall through to the default type.
            byte[] bytes = readBytes();
            String typeForBmp = XorStringDecoder.decode("").intern();
            String typeForPng = XorStringDecoder.decode("").intern();
            String typeForGif = XorStringDecoder.decode("").intern();
            String typeForJpeg = XorStringDecoder.decode("").intern();
            String matchedType = null;
            if (bytes != null && bytes.length >= 10) {
                if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
                    matchedType = typeForGif;
                } else if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
                    matchedType = typeForPng;
                } else if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
                    matchedType = typeForJpeg;
                } else if (bytes[0] == 66 && bytes[1] == 77) {
                    matchedType = typeForBmp;
                }
            }
            this.imageType = typeForJpeg.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForGif.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForPng.equals(matchedType) ? XorStringDecoder.decode("").intern() : typeForBmp.equals(matchedType) ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
        }
        return this.imageType;
    }

    public final byte[] readBytes() throws IOException {
        File file;
        // Returns data unchanged when it is already loaded, or when there is no file or it does
        // not exist, in which case the result may be null.
        if (this.data != null || (file = this.file) == null || !file.exists()) {
            return this.data;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(this.file);
            outputStream = new ByteArrayOutputStream();
            while (true) {
                // Copies one byte per read call into memory, so the whole file is held in data.
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                outputStream.write(read);
            }
            this.data = outputStream.toByteArray();
        } catch (Throwable th) {
            // On any failure, both streams that were opened are closed and the original throwable
            // is rethrown, leaving data unchanged.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            throw th;
        }
        outputStream.close();
        inputStream.close();
        return this.data;
    }
}
