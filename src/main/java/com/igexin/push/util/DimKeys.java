/*
 * Holds package-private string constants built by concatenation, in two groups that each extend a
 * shared base. In CoreStrings, value1 is prefix plus a decoded segment, and value2 to value4 each
 * extend value1. MessageStrings builds constant00 the same way, and constant01 to constant36 each
 * extend constant00. The fields are static and non-final inside nested classes, so each group is
 * built on first use of its class and reads prefix at that moment.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * 由共同前缀拼接而成的字符串常量
 */
public final class DimKeys {

    /**
     * Shared start of every string in both groups; changing it before a nested class is first used
     * changes that group's values, and afterwards it has no effect on them.
     */
    static String prefix = "";

    public static final class CoreStrings {
        /**
         * value1 must be assigned before value2 to value4 read it, which their textual order
         * ensures.
         */
        static String value1 = DimKeys.prefix + XorStringDecoder.decode("").intern();
        static String value2 = value1 + XorStringDecoder.decode("").intern();
        static String value3 = value1 + XorStringDecoder.decode("").intern();
        static String value4 = value1 + XorStringDecoder.decode("").intern();
    }

    public static final class MessageStrings {
        /**
         * Base of the whole group; it must stay declared before constant01 to constant36, which
         * read it during class initialization.
         */
        static String constant00 = DimKeys.prefix + XorStringDecoder.decode("").intern();
        static String constant01 = constant00 + XorStringDecoder.decode("").intern();
        static String constant02 = constant00 + XorStringDecoder.decode("").intern();
        static String constant03 = constant00 + XorStringDecoder.decode("").intern();
        static String constant04 = constant00 + XorStringDecoder.decode("").intern();
        static String constant05 = constant00 + XorStringDecoder.decode("").intern();
        static String constant06 = constant00 + XorStringDecoder.decode("").intern();
        static String constant07 = constant00 + XorStringDecoder.decode("").intern();
        static String constant08 = constant00 + XorStringDecoder.decode("").intern();
        static String constant09 = constant00 + XorStringDecoder.decode("").intern();
        static String constant10 = constant00 + XorStringDecoder.decode("").intern();
        static String constant11 = constant00 + XorStringDecoder.decode("").intern();
        static String constant12 = constant00 + XorStringDecoder.decode("").intern();
        static String constant13 = constant00 + XorStringDecoder.decode("").intern();
        static String constant14 = constant00 + XorStringDecoder.decode("").intern();
        static String constant15 = constant00 + XorStringDecoder.decode("").intern();
        static String constant16 = constant00 + XorStringDecoder.decode("").intern();
        static String constant17 = constant00 + XorStringDecoder.decode("").intern();
        static String constant18 = constant00 + XorStringDecoder.decode("").intern();
        static String constant19 = constant00 + XorStringDecoder.decode("").intern();
        static String constant20 = constant00 + XorStringDecoder.decode("").intern();
        static String constant21 = constant00 + XorStringDecoder.decode("").intern();
        static String constant22 = constant00 + XorStringDecoder.decode("").intern();
        static String constant23 = constant00 + XorStringDecoder.decode("").intern();
        static String constant24 = constant00 + XorStringDecoder.decode("").intern();
        static String constant25 = constant00 + XorStringDecoder.decode("").intern();
        static String constant26 = constant00 + XorStringDecoder.decode("").intern();
        static String constant27 = constant00 + XorStringDecoder.decode("").intern();
        static String constant28 = constant00 + XorStringDecoder.decode("").intern();
        static String constant29 = constant00 + XorStringDecoder.decode("").intern();
        static String constant30 = constant00 + XorStringDecoder.decode("").intern();
        static String constant31 = constant00 + XorStringDecoder.decode("").intern();
        static String constant32 = constant00 + XorStringDecoder.decode("").intern();
        static String constant33 = constant00 + XorStringDecoder.decode("").intern();
        static String constant34 = constant00 + XorStringDecoder.decode("").intern();
        static String constant35 = constant00 + XorStringDecoder.decode("").intern();
        static String constant36 = constant00 + XorStringDecoder.decode("").intern();
    }

}
