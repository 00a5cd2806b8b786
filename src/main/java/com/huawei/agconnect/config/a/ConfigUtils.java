/*
 * Helpers shared by the config classes: mapping a location code or endpoint to a route policy,
 * normalizing config paths, reading a stream into a string, and closing without throwing.
 * routePolicy tries the location first and uses the endpoint only when the location is null or not
 * recognized.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class ConfigUtils {
    /**
     * Returns UNKNOWN when both arguments are null or neither is recognized.
     */
    public static AGCRoutePolicy routePolicy(String location, String endpoint) {
        if (location != null) {
            // each hash code guards the comparison with its string, as a string switch does
            switch (location.hashCode()) {
            case 2155:
                if (location.equals(XorStringDecoder.decode("").intern())) {
                    return AGCRoutePolicy.CHINA;
                }
                break;

            case 2177:
                if (location.equals(XorStringDecoder.decode("").intern())) {
                    return AGCRoutePolicy.GERMANY;
                }
                break;

            case 2627:
                if (location.equals(XorStringDecoder.decode("").intern())) {
                    return AGCRoutePolicy.RUSSIA;
                }
                break;

            case 2644:
                if (location.equals(XorStringDecoder.decode("").intern())) {
                    return AGCRoutePolicy.SINGAPORE;
                }
                break;

            default:
                break;
            }
        }

        // The markers are checked in a fixed order and the first one contained wins. An endpoint
        // holding two markers therefore maps to the earlier policy: CHINA, then GERMANY, RUSSIA,
        // SINGAPORE.
        if (endpoint != null) {
            if (endpoint.contains(XorStringDecoder.decode("").intern())) {
                return AGCRoutePolicy.CHINA;
            }
            if (endpoint.contains(XorStringDecoder.decode("").intern())) {
                return AGCRoutePolicy.GERMANY;
            }
            if (endpoint.contains(XorStringDecoder.decode("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            }
            if (endpoint.contains(XorStringDecoder.decode("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }
        return AGCRoutePolicy.UNKNOWN;
    }

    /** 读取InputStream到String内。 **/
    public static String readString(InputStream is, String charsetName)
            throws UnsupportedEncodingException, IOException {
        // The stream is not closed here; the caller still owns it. An unknown charset name throws
        // UnsupportedEncodingException.
        Writer writer = new StringWriter();
        copy(new InputStreamReader(is, charsetName), writer);
        return writer.toString();
    }

    /** 规范化路径，去除开头的 '/'. **/
    public static String normalizePath(String path) {
        // Only leading slashes are stripped, so "//a/b/" keeps "a/b/" after the prefix and "///"
        // leaves only the prefix.
        int i = 0;
        final int size = path.length();
        while (i < size && path.charAt(i) == '/') {
            ++i;
        }
        return XorStringDecoder.decode("").intern() + path.substring(i);
    }

    /** 规范化key的路径. **/
    public static Map<String, String> normalizeKeys(Map<String, String> in) {
        // Keys that normalize to the same path, such as "/a" and "a", collapse into one entry, and
        // which value survives follows the input map's iteration order.
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = normalizePath(entry.getKey());
            out.put(key, entry.getValue());
        }
        return out;
    }

    /** 不抛出异常的关闭对象接口. **/
    public static void closeQuietly(Closeable c) {
        // A null argument is ignored, and an IOException from close is logged and swallowed.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            }
        }
    }

    public static void copy(Reader reader, Writer writer) throws IOException {
        copy(reader, writer, new char[4 * 1024]);
    }

    /**
     * 拷贝数据从Reader到Writer内，使用提供的缓冲区.
     *
     * @param reader 输入数据流
     * @param writer 输出数据流
     * @param buffer 用于传输数据的缓冲区
     * @throws IOException 错误信息
     */
    public static void copy(Reader reader, Writer writer, char[] buffer)
            throws IOException {
        int count;
        // Copies until read returns -1, writing only the count read each time. Neither side is
        // closed or flushed here.
        while (-1 != (count = reader.read(buffer))) {
            writer.write(buffer, 0, count);
        }
    }
}
