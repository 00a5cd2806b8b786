/*
 * Turns scanned text that fully matches a bookmark pattern into an HmsScan of URL form. The
 * matched body is split into fields, and a title and a link are taken by prefix. A link that
 * matches a second pattern is rewritten, and the link becomes both the scan value and a LinkUrl
 * event.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.support.ResultParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BookmarkParser extends ResultParser {
    private static final Pattern LINK_PATTERN;
    private static final Pattern BOOKMARK_PATTERN;

    static {
        // Both patterns are compiled once and are case-insensitive, but the field prefixes are
        // matched with startsWith, which is case-sensitive.
        String regex = XorStringDecoder.decode("").intern();
        int flags = Pattern.CASE_INSENSITIVE;
        BOOKMARK_PATTERN = Pattern.compile(regex, flags);
        LINK_PATTERN = Pattern.compile(XorStringDecoder.decode("").intern(), flags);
    }

    /**
     * Returns the decoded remainder of the first field that starts with the prefix, or an empty
     * string when no field does, never null.
     */
    private static String fieldValue(String[] fields, String prefix) {
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                return decodeValue(field.substring(prefix.length()));
            }
        }
        return "";
    }

    @Override
    public HmsScan parse(DetectionResult result) {
        String text = getText(result);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = BOOKMARK_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        String group = matcher.group(1);
        String separator = XorStringDecoder.decode("").intern();
        String[] fields = group.split(separator);
        String title = fieldValue(fields, XorStringDecoder.decode("").intern());
        String link = decodeValue(fieldValue(fields, XorStringDecoder.decode("").intern()));
        // A bookmark without a link gives no result, while a missing title only leaves the title
        // empty.
        if (link.length() == 0) {
            return null;
        }
        Matcher schemeMatcher = LINK_PATTERN.matcher(link);
        // When the link matches, its first four characters are kept, then a decoded constant is
        // inserted, then group 1 follows. For example, 4 characters, the insert, then the captured
        // text.
        if (schemeMatcher.matches()) {
            link = link.substring(0, 4) + XorStringDecoder.decode("").intern() + schemeMatcher.group(1);
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(title, link);
        return new HmsScan(result.getText(), convertFormat(result.getFormat()), link, HmsScan.URL_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null, new EventResultWrapper(linkUrl));
    }
}
