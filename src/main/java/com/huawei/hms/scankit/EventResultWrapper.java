/*
 * Tagged holder for a scan's typed content. Each constructor fills exactly one field and leaves
 * the other eight null, so readers find the kind by checking which field is non-null.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The typed content of a scan result: one of the detail kinds is set.
 */
public class EventResultWrapper {

    /**
     * The fields are public and not final, so code can later set a second kind, after which more
     * than one field is non-null.
     */
    public HmsScan.ContactDetail contactDetail;
    public HmsScan.DriverInfo driverInfo;
    public HmsScan.EmailContent emailContent;
    public HmsScan.EventInfo eventInfo;
    public HmsScan.SmsContent smsContent;
    public HmsScan.TelPhoneNumber telPhoneNumber;
    public HmsScan.LinkUrl linkUrl;
    public HmsScan.LocationCoordinate locationCoordinate;
    public HmsScan.WiFiConnectionInfo wiFiConnectionInfo;

    /**
     * The constructors differ only by parameter type, so new EventResultWrapper(null) does not
     * compile without a cast that picks one of them.
     */
    public EventResultWrapper(HmsScan.ContactDetail contactDetail) {
        this.contactDetail = contactDetail;
    }

    public EventResultWrapper(HmsScan.DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public EventResultWrapper(HmsScan.EmailContent emailContent) {
        this.emailContent = emailContent;
    }

    public EventResultWrapper(HmsScan.EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public EventResultWrapper(HmsScan.SmsContent smsContent) {
        this.smsContent = smsContent;
    }

    public EventResultWrapper(HmsScan.TelPhoneNumber telPhoneNumber) {
        this.telPhoneNumber = telPhoneNumber;
    }

    public EventResultWrapper(HmsScan.LinkUrl linkUrl) {
        this.linkUrl = linkUrl;
    }

    public EventResultWrapper(HmsScan.LocationCoordinate locationCoordinate) {
        this.locationCoordinate = locationCoordinate;
    }

    public EventResultWrapper(HmsScan.WiFiConnectionInfo wiFiConnectionInfo) {
        this.wiFiConnectionInfo = wiFiConnectionInfo;
    }
}
