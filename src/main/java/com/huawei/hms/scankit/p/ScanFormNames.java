/*
 * Maps HmsScan form constants to the names used in scan reports, with -1 mapped to the shared
 * unknown-form name. ScanReportBase builds one instance and falls back to that name for forms that
 * are not listed.
 */
package com.huawei.hms.scankit.p;

import android.util.SparseArray;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

final class ScanFormNames extends SparseArray<String> {
    ScanFormNames() {
        this.put(HmsScan.ARTICLE_NUMBER_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.EMAIL_CONTENT_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.TEL_PHONE_NUMBER_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.PURE_TEXT_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.SMS_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.URL_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.WIFI_CONNECT_INFO_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.EVENT_INFO_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.CONTACT_DETAIL_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.DRIVER_INFO_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.LOCATION_COORDINATE_FORM, XorStringDecoder.decode("").intern());
        this.put(HmsScan.ISBN_NUMBER_FORM, XorStringDecoder.decode("").intern());
        // Reads ScanReportBase.unknownForm during that class's static initialization, which works
        // because unknownForm is declared before formNames.
        this.put(-1, ScanReportBase.unknownForm);
    }
}
