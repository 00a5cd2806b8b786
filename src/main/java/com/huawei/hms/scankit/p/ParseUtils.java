/*
 * Static helpers for report keys and times: truncating a timestamp to the fields of a date
 * pattern, splitting and joining keys with a decoded separator, expanding keys into suffixed
 * variants, and naming channel numbers. A decoded special value passes through split, join and
 * expand unchanged.
 */
package com.huawei.hms.scankit.p;

import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class ParseUtils {
    /**
     * Formats the time with the pattern and parses it back, so fields the pattern leaves out fall
     * to their start; e.g. pattern "yyyy-MM-dd" gives local midnight of that day. A parse failure
     * logs a warning and returns 0.
     */
    public static long truncateTime(String str, long time) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
            return simpleDateFormat.parse(simpleDateFormat.format(Long.valueOf(time))).getTime();
        } catch (ParseException unused) {
            ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return 0;
        }
    }

    public static Pair<String, String> splitKey(String str) {
        String second;
        Pair<String, String> pair;
        if (!XorStringDecoder.decode("").intern().equals(str)) {
            // split takes a regular expression, so the decoded separator is read as one.
            String[] split = str.split(XorStringDecoder.decode("").intern());
            // With more than two parts, the last part becomes the second value and the first value
            // is the text before it, cutting the last part plus one character; with a separator of
            // '.', "x.y.z" gives ("x.y", "z").
            if (split.length > 2) {
                String last = split[split.length - 1];
                str = str.substring(0, (str.length() - last.length()) - 1);
                second = last;
            } else {
                str = split[0];
                second = split[1];
            }
            pair = new Pair<>(str, second);
        } else {
            pair = new Pair<>(str, "");
        }
        return pair;
    }

    public static String channelName(int i) {
        // 0, 1, 2 and 3 each give their own decoded name, and any other value gets a fallback
        // name.
        if (i == 0) {
            return XorStringDecoder.decode("").intern();
        }
        if (i == 1) {
            return XorStringDecoder.decode("").intern();
        }
        if (i == 2) {
            return XorStringDecoder.decode("").intern();
        }
        if (i != 3) {
            return XorStringDecoder.decode("").intern();
        }
        return XorStringDecoder.decode("").intern();
    }

    public static String joinKey(String str, String suffix) {
        if (XorStringDecoder.decode("").intern().equals(str)) {
            return str;
        }
        return str + XorStringDecoder.decode("").intern() + suffix;
    }

    /**
     * For the special value the result is just the second separator plus last; otherwise it is
     * str, middle and last joined by two decoded separators.
     */
    public static String joinKey(String str, String middle, String last) {
        String prefix;
        String separator;
        if (XorStringDecoder.decode("").intern().equals(str)) {
            prefix = "";
            separator = XorStringDecoder.decode("").intern();
        } else {
            prefix = str + XorStringDecoder.decode("").intern() + middle;
            separator = XorStringDecoder.decode("").intern();
        }
        return prefix + separator + last;
    }

    public static Set<String> expandKeys(Set<String> set) {
        // Null or empty input gives a new empty set, never null.
        if (set == null || set.size() == 0) {
            return new HashSet<>();
        }
        Set<String> hashSet = new HashSet<>();
        for (String str : set) {
            String special = XorStringDecoder.decode("").intern();
            if (special.equals(str)) {
                hashSet.add(special);
            } else {
                String separator = XorStringDecoder.decode("").intern();
                // Each ordinary key becomes three keys with fixed decoded suffixes; the HashSet
                // merges duplicates across inputs.
                String first = str + separator + XorStringDecoder.decode("").intern();
                String second = str + separator + XorStringDecoder.decode("").intern();
                String third = str + separator + XorStringDecoder.decode("").intern();
                hashSet.add(first);
                hashSet.add(second);
                hashSet.add(third);
            }
        }
        return hashSet;
    }
}
