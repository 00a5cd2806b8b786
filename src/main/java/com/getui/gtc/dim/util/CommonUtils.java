/*
 * Gathers small device and app facts for the rest of the module: foreground state, network type,
 * permission checks, a prefix lookup on an input named imsi, telephony calls made by reflection,
 * and a hardware address read from a shell command's output. It also copies bytes between files
 * and arrays. pack turns an object into a byte array whose first byte is a flag, and unpack reads
 * that flag to choose Java serialization or Parcel decoding. Parcelable lists are wrapped in
 * ParcelableList on the way in and come back as its item list. Many methods catch every Throwable,
 * log it through LogUtils and return a default value instead of throwing.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommonUtils {

    /**
     * Maps each key, which resolveReplacement tests as a prefix, to a value. Keys are grouped so
     * that several keys share the value decoded just before them: four keys share the first value,
     * three share each of the next two values, and the last two entries stand alone. Because this
     * is a map, a repeated key would overwrite the earlier put.
     */
    private static final Map<String, String> REPLACEMENTS = new HashMap<String, String>() {{
        String temp = XorStringDecoder.decode("").intern();
        String tempValue = XorStringDecoder.decode("").intern();
        put(temp, tempValue);
        put(XorStringDecoder.decode("").intern(), tempValue);
        put(XorStringDecoder.decode("").intern(), tempValue);
        put(XorStringDecoder.decode("").intern(), tempValue);

        String temp2 = XorStringDecoder.decode("").intern();
        String tempValue2 = XorStringDecoder.decode("").intern();
        put(temp2, tempValue2);
        put(XorStringDecoder.decode("").intern(), tempValue2);
        put(XorStringDecoder.decode("").intern(), tempValue2);

        String temp3 = XorStringDecoder.decode("").intern();
        String tempValue3 = XorStringDecoder.decode("").intern();
        put(temp3, tempValue3);
        put(XorStringDecoder.decode("").intern(), tempValue3);
        put(XorStringDecoder.decode("").intern(), tempValue3);

        put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
    }};

    /**
     * Returns true only when a running process has exactly the package name and reports
     * IMPORTANCE_FOREGROUND. Processes with any other name are not counted. A null service, a null
     * process list or any exception gives false.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(XorStringDecoder.decode("").intern());
            if (null != am) {
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                if (null == appList) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo info : appList) {
                    if (info.processName.equals(context.getPackageName()) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        return false;
    }

    /**
     * A missing service leaves cm null, and the exception that follows is logged and reported as
     * false, the same answer as having no usable network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorStringDecoder.decode("").intern());
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null && active.isAvailable()) {
                return true;
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }

    /**
     * With no active network, or on any exception, the answer is false, so false does not mean
     * that some other network type is active.
     */
    public static boolean isMobileNetwork(Context context) {
        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorStringDecoder.decode("").intern());

            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null) {
                return active.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }

    /**
     * Has the same fallbacks as isMobileNetwork, but compares the type against TYPE_WIFI.
     */
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(XorStringDecoder.decode("").intern());
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null) {
                return active.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }

    /**
     * Reads the lowest byte first and joins the four bytes with the decoded separator, so
     * 0x0100A8C0 gives 192, 168, 0 and 1 in that order. Every byte is masked with 0xFF, so
     * negative inputs still give values from 0 to 255. In the last term the shift binds tighter
     * than the mask.
     */
    public static String intToIp(int i) {
        String temp = XorStringDecoder.decode("").intern();
        return (i & 0xFF) + temp + ((i >> 8) & 0xFF) + temp + ((i >> 16) & 0xFF) +
            temp + (i >> 24 & 0xFF);
    }

    /**
     * Throws IllegalStateException naming the permission when it is not granted. With fatal true a
     * check that itself throws lets the call pass, and with fatal false it makes the call throw.
     */
    public static void enforcePermission(Context context, String permission, boolean fatal) {
        // fatal is the result assumed when the check itself fails
        boolean hasPermission = fatal;
        try {
            int ret = context.getPackageManager()
                .checkPermission(permission, context.getPackageName());
            hasPermission = (ret == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }

        if (!hasPermission) {
            StringBuilder sb = new StringBuilder(XorStringDecoder.decode("").intern());
            sb.append(permission).append(XorStringDecoder.decode("").intern());
            throw new IllegalStateException(sb.toString());
        }
    }

    /**
     * Unlike enforcePermission, this never throws. A check that fails is logged and reported as
     * granted, because the starting value is true.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;
        try {
            int ret = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName());
            hasPermission = (ret == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return hasPermission;
    }

    /**
     * Overwrites the file with the whole array through a 521-byte buffer. A null array returns
     * false without opening the file. Any I/O exception propagates after both streams are closed
     * in finally.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {
        if (null == bytes) {
            return false;
        }
        ByteArrayInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new ByteArrayInputStream(bytes);
            out = new FileOutputStream(file);
            final int THRESHOLD = 512 + 9;
            byte[] buffer = new byte[THRESHOLD];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Reads the whole file into memory through the same 521-byte buffer. A missing or unreadable
     * file throws, and the streams are closed first.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            final int THRESHOLD = 512 + 9;
            byte[] buffer = new byte[THRESHOLD];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Returns the value of the first key that is a prefix of the input. Empty input, no match or
     * an exception gives the decoded default. Entries are visited in HashMap order, so when two
     * keys both prefix the input, the order of the puts does not decide which one wins.
     */
    public static String resolveReplacement(String imsi) {
        String ret = XorStringDecoder.decode("").intern();
        try {
            if (TextUtils.isEmpty(imsi)) {
                return ret;
            }
            for (Map.Entry<String, String> entry : REPLACEMENTS.entrySet()) {
                if (imsi.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return ret;
    }

    /**
     * Returns the parameter types of the first declared method with this name that takes at least
     * one parameter. If only parameterless methods match, it returns the empty array of the last
     * one seen, and if none match it returns null. Declared-method order is not fixed, so with
     * several matching overloads the one chosen can vary.
     */
    private static Class[] findParameterTypes(String methodName) {
        Class[] types = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    types = methods[i].getParameterTypes();
                    if (types.length > 0) {
                        return types;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return types;
    }

    /**
     * Finds the public method by name and by the types from findParameterTypes, then calls it with
     * subId as its only argument. It therefore suits only methods that take one int-compatible
     * parameter. A negative subId, a missing service or any reflection failure gives null.
     */
    public static Object invokeTelephonyIntMethod(int subId, String methodName, Context context) {
        Object ret = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(XorStringDecoder.decode("").intern());
            if (tm != null && subId >= 0) {
                ret = tm.getClass().getMethod(methodName, findParameterTypes(methodName)).invoke(tm, subId);
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return ret;
    }

    // The first byte of the result marks the encoding: 0 for Java serialization, 1 for a Parcel.
    public static byte[] pack(Object obj) throws Exception {
        // Parcelable objects take the Parcel path, and so do non-empty lists whose first element
        // is Parcelable. Such a list is wrapped first because a bare List is not Parcelable. An
        // empty list, or a list whose first element is not Parcelable, falls through to
        // serialization if its class is Serializable.
        if (obj instanceof Parcelable) {
            return parcelToBytes((Parcelable) obj);
        } else if (obj instanceof List) {
            List list = (List) obj;
            Object item = list.isEmpty() ? null : list.get(0);
            if (item instanceof Parcelable) {
                return parcelToBytes(new ParcelableList(list));
            }
        }

        if (obj instanceof Serializable) {
            return serializeToBytes((Serializable) obj);
        }
        // Any other type throws IllegalArgumentException naming its class. A null obj instead
        // throws NullPointerException at getClass.
        StringBuilder sb = new StringBuilder(XorStringDecoder.decode("").intern());
        sb.append(obj.getClass().getName());
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Reverses pack. The first byte picks the decoder and the remaining bytes are copied out as
     * its input. An empty array throws ArrayIndexOutOfBoundsException when the flag is read.
     */
    public static Object unpack(byte[] data) throws Exception {
        int flag = (int) data[0];
        byte[] value = new byte[data.length - 1];
        System.arraycopy(data, 1, value, 0, data.length - 1);
        switch (flag) {
            case 0:
                // Gives null rather than an exception when the bytes are corrupt, because
                // deserializeObject logs and swallows the error.
                return deserializeObject(value);
            case 1:
                Object obj = unpackParcel(value);
                if (obj instanceof ParcelableList) {
                    ParcelableList list = (ParcelableList) obj;
                    return list.items;
                }
                return obj;
            default:
                // Reached for any flag other than 0 or 1.
                throw new RuntimeException(
                    XorStringDecoder.decode("").intern());
        }
    }

    /**
     * Returns null, after logging, when the package is not installed or the lookup fails.
     */
    public static PackageInfo getPackageInfo2(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(pkgName, 132);
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return info;
    }

    // Scans the command output for the line of the given interface and returns its fifth column.
    public static String lookupHardwareAddress(String ifName) {
        // An empty name, or one decoded name matched without regard to case, returns the empty
        // string without running any command.
        if (TextUtils.isEmpty(ifName) || XorStringDecoder.decode("").intern().equalsIgnoreCase(ifName)) {
            return "";
        }

        String addr = "";
        int count = 0;

        Process process = null;
        BufferedReader bufReader = null;
        try {
            process = Runtime.getRuntime().exec(XorStringDecoder.decode("").intern());
            InputStream in = process.getInputStream();
            InputStreamReader inReader = new InputStreamReader(in);
            bufReader = new BufferedReader(inReader);

            String line;
            while ((line = bufReader.readLine()) != null) {
                // An error on one line is logged, and the scan goes on with the next line.
                try {
                    // Only lines that contain one of the two decoded markers, and not the third,
                    // are examined, and each must split into at least six tokens.
                    if (line.contains(XorStringDecoder.decode("").intern()) || line.contains(XorStringDecoder.decode("")
                            .intern())) {
                        if (line.contains(XorStringDecoder.decode("").intern())) {
                            continue;
                        }
                        String[] tokens = line.split(XorStringDecoder.decode("").intern());
                        if (tokens.length < 6) {
                            continue;
                        }
                        // Counts only lines that pass the filters. The test uses the value before
                        // the increment, so the 258th such line stops the scan and at most 257
                        // lines are compared.
                        if (count++ > 256) {
                            break;
                        }
                        // The decoded pattern is removed from the fifth token. The first token is
                        // the interface name, compared without regard to case, and the first match
                        // ends the scan.
                        String mac = tokens[4].replaceAll(XorStringDecoder.decode("").intern(), "");
                        String ifn = tokens[0];
                        if (ifName.equalsIgnoreCase(ifn)) {
                            addr = mac;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.logWarning(e);
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        } finally {
            // The reader is closed and the process destroyed even after an early break or a read
            // failure, so the command is not left running.
            if (null != bufReader) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    LogUtils.logWarning(e);
                }
            }

            if (null != process) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    LogUtils.logWarning(e);
                }
            }
        }
        return addr;
    }

    /**
     * Builds one exec string from a decoded prefix, a second decoded piece and cmd.
     * Runtime.exec(String) splits that string on whitespace, so cmd cannot carry quoted arguments.
     * Output lines are joined with nothing between them, so line breaks are lost.
     */
    public static String runShellCommand(String cmd, String defVal) {
        StringBuilder sb = new StringBuilder(XorStringDecoder.decode("").intern());
        sb.append(XorStringDecoder.decode("").intern()).append(cmd);
        try {
            Process process = Runtime.getRuntime().exec(sb.toString());
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str;
            String line = "";
            while ((str = bufReader.readLine()) != null) {
                line += str;
            }
            // A command that prints nothing returns the empty string, not defVal; defVal comes
            // back only when an exception is thrown.
            return line;
        } catch (Exception e) {
            return defVal;
        }
    }
    
    /**
     * writeParcelable stores the class name ahead of the object's data, which is what lets
     * unpackParcel find the matching creator. Flag 1 is then put in front of the bytes. The Parcel
     * is recycled in finally whether marshall succeeds or throws.
     */
    private static byte[] parcelToBytes(Parcelable parcelable) {
        byte[] data = null;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            byte[] raw = parcel.marshall();
            data = new byte[raw.length + 1];
            data[0] = 1;
            System.arraycopy(raw, 0, data, 1, raw.length);
        } finally {
            if(parcel != null) {
                parcel.recycle();
            }
        }
        return data;
    }

    /**
     * Serializes into memory and puts flag 0 in front, which unpack routes to deserializeObject.
     * Errors while closing are ignored, so they cannot replace the result or the original
     * exception.
     */
    private static byte[] serializeToBytes(Serializable serializable) throws IOException {
        final int UNPACK_TYPE = 0x00;
        ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
        ObjectOutputStream objectOutput = null;
        try {
            objectOutput = new ObjectOutputStream(byteArrayOutput);
            objectOutput.writeObject(serializable);
            byte[] raw = byteArrayOutput.toByteArray();
            byte[] value = new byte[raw.length + 1];
            value[0] = UNPACK_TYPE;
            System.arraycopy(raw, 0, value, 1, raw.length);
            return value;
        } finally {
            try {
                byteArrayOutput.close();
            } catch (final Throwable ignored) { }
            try {
                objectOutput.close();
            } catch (final Throwable ignored) { }
        }
    }

    /**
     * Expects the Parcel bytes without the flag byte. unmarshall leaves the read position at the
     * end, so it is reset to 0 before reading. The class loader from GtcProvider's context
     * resolves the class name that writeParcelable stored.
     */
    private static Object unpackParcel(byte[] data) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Returns null after logging when the bytes are not a valid stream or a class cannot be found,
     * so callers cannot tell a failure from a stored null.
     */
    private static Object deserializeObject(byte[] data) {
        Object object = null;
        ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(data);
        ObjectInputStream objectInput = null;
        try {
            objectInput = new ObjectInputStream(byteArrayInput);
            object = objectInput.readObject();
        } catch (final Throwable throwable) {
            LogUtils.logWarning(throwable);
        } finally {
            try {
                byteArrayInput.close();
            } catch (final Throwable ignored) { }
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (final Throwable ignored) { }
            }
        }
        return object;
    }

}
