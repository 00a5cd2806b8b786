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
    private static final Pattern h;
    private static final Pattern g;

    static {
        String regex = XorStringDecoder.decode("").intern();
        int flags = Pattern.CASE_INSENSITIVE;
        g = Pattern.compile(regex, flags);
        h = Pattern.compile(XorStringDecoder.decode("").intern(), flags);
    }

    private static String a(String[] fields, String prefix) {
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
        Matcher matcher = g.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        String group = matcher.group(1);
        String separator = XorStringDecoder.decode("").intern();
        String[] fields = group.split(separator);
        String title = a(fields, XorStringDecoder.decode("").intern());
        String link = decodeValue(a(fields, XorStringDecoder.decode("").intern()));
        if (link.length() == 0) {
            return null;
        }
        Matcher schemeMatcher = h.matcher(link);
        if (schemeMatcher.matches()) {
            link = link.substring(0, 4) + XorStringDecoder.decode("").intern() + schemeMatcher.group(1);
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(title, link);
        return new HmsScan(result.getText(), convertFormat(result.getFormat()), link, HmsScan.URL_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null, new EventResultWrapper(linkUrl));
    }
}
