/*
 * Holds two strings built at class load by Base64-decoding decoded text, read in the platform's
 * default charset.
 */
package com.getui.gtc.constant;

import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

public final class Constants {
    public static final String primary = new String(Base64.decode(XorStringDecoder.decode("").intern(), 0));
    public static final String secondary = new String(Base64.decode(XorStringDecoder.decode("").intern(), 0));
}
