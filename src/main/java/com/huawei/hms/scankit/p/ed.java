package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.F;
import com.huawei.hms.scankit.aiscan.common.x;

import java.util.regex.Pattern;

public final class ed extends gd {
    private static final Pattern g = Pattern.compile(XorStringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan b(x detectionResult) {
        String url = gd.a(detectionResult);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!g.matcher(url).matches()) {
            return null;
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", "");
        return new HmsScan(detectionResult.i(), gd.a(detectionResult.b()), url, HmsScan.URL_FORM,
            detectionResult.g(), gd.a(detectionResult.h()), null, new F(linkUrl));
    }
}
