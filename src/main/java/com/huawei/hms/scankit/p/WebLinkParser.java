/*
 * Turns decoded barcode text into a URL-typed HmsScan, but only when the whole text matches
 * URL_PATTERN. Empty text and text that fails the pattern both give null.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.support.ResultParser;

import java.util.regex.Pattern;

public final class WebLinkParser extends ResultParser {
    private static final Pattern URL_PATTERN = Pattern.compile(XorStringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult detectionResult) {
        String url = getText(detectionResult);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!URL_PATTERN.matcher(url).matches()) {
            return null;
        }
        // The link gets an empty title and the unchanged text as its address. The same url is also
        // passed as the scan's third constructor argument.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", url);
        return new HmsScan(detectionResult.getText(), convertFormat(detectionResult.getFormat()), url, HmsScan.URL_FORM,
            detectionResult.getRawBytes(), convertResultPoints(detectionResult.getResultPoints()), null, new EventResultWrapper(linkUrl));
    }
}
