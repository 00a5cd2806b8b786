/*
 * Reads an APK's signing data by reflection. invokeParser creates an instance of a class whose
 * name is resolved at run time and calls its method taking a File and an int. readSignatures then
 * pulls two declared fields from the returned object. A field is kept only if it has the expected
 * ArrayMap or ArraySet type, so the returned SignatureInfo is never null but either field may be.
 * Each reflective step logs an error and yields null instead of throwing.
 */
package com.huawei.updatesdk.cache.signature;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.PublicKey;

class SignatureReflector {

    /**
     * Callers get an empty SignatureInfo when parsing fails, so they must check publicKeys and
     * names for null.
     */
    static SignatureInfo readSignatures(File apkPath) {
        SignatureInfo info = new SignatureInfo();
        Object result = invokeParser(apkPath);
        if (result != null) {
            Object signatures = getFieldValue(result, XorStringDecoder.decode("").intern());
            // instanceof is false for null, so a missing or failed field leaves publicKeys null;
            // the generic element types are not checked by the cast.
            if (signatures instanceof ArrayMap) {
                info.publicKeys = (ArrayMap) signatures;
            }
            Object names = getFieldValue(result, XorStringDecoder.decode("").intern());
            if (names instanceof ArraySet) {
                info.names = (ArraySet) names;
            }
        }
        return info;
    }

    // Reads a declared field reflectively; logs and returns null on failure.
    private static Object getFieldValue(Object obj, String fieldName) {
        String tag = XorStringDecoder.decode("").intern();
        String className = XorStringDecoder.decode("").intern();
        String message;
        try {
            // The field is looked up on the class loaded by name, not on obj's own class, and is
            // read without setAccessible, so an inaccessible field ends in the
            // IllegalAccessException branch.
            return Class.forName(className).getDeclaredField(fieldName).get(obj);
        } catch (ClassNotFoundException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (NoSuchFieldException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (IllegalAccessException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (NoSuchFieldError e) {
            message = XorStringDecoder.decode("").intern();
        }
        SdkLogger.error(tag, message);
        return null;
    }

    // Instantiates the parser class reflectively and calls its (File, int) method; logs and returns null on failure.
    private static Object invokeParser(File apkPath) {
        String tag = XorStringDecoder.decode("").intern();
        String className = XorStringDecoder.decode("").intern();
        String message;
        try {
            Class<?> parserClass = Class.forName(className);
            String methodName = XorStringDecoder.decode("").intern();
            // The int argument is always 0, and newInstance needs an accessible no-argument
            // constructor.
            return parserClass.getDeclaredMethod(methodName, File.class, Integer.TYPE).invoke(parserClass.newInstance(), apkPath, 0);
        } catch (ClassNotFoundException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (NoSuchMethodException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (InstantiationException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (IllegalAccessException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (InvocationTargetException e) {
            message = XorStringDecoder.decode("").intern();
        } catch (Exception e) {
            message = XorStringDecoder.decode("").intern() + e.getMessage();
        }
        SdkLogger.error(tag, message);
        return null;
    }

    static class SignatureInfo {
        /**
         * Maps each String key to its set of public keys.
         */
        ArrayMap<String, ArraySet<PublicKey>> publicKeys = null;
        ArraySet<String> names = null;
    }
}
