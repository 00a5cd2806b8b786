/*
 * Result of one scan: raw text, display text, content form, raw bytes, corner points, an extra
 * object and an EventResultWrapper, plus the scanType and scanTypeForm fields inherited from
 * HmsScanBase. The nested classes are the typed contents an EventResultWrapper can carry.
 * References are final, but arrays and nested objects are stored as passed, so their contents stay
 * mutable.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.EventResultWrapper;

/**
 * A scanned code: its text, type, shown text, content form, raw bytes, corners and typed content.
 */
public class HmsScan extends HmsScanBase {

    /**
     * Content-form codes for scanTypeForm. -1 stands for anything unclassified, and the others are
     * the distinct values 1001 to 1012. These are plain codes, not bit flags, so they cannot be
     * OR-ed together the way the HmsScanBase types can.
     */
    public static final int OTHER_FORM = -1;
    public static final int ARTICLE_NUMBER_FORM = 1001;
    public static final int EMAIL_CONTENT_FORM = 1002;
    public static final int TEL_PHONE_NUMBER_FORM = 1003;
    public static final int PURE_TEXT_FORM = 1004;
    public static final int SMS_FORM = 1005;
    public static final int URL_FORM = 1006;
    public static final int WIFI_CONNECT_INFO_FORM = 1007;
    public static final int EVENT_INFO_FORM = 1008;
    public static final int CONTACT_DETAIL_FORM = 1009;
    public static final int DRIVER_INFO_FORM = 1010;
    public static final int LOCATION_COORDINATE_FORM = 1011;
    public static final int ISBN_NUMBER_FORM = 1012;

    public final String originalValue;
    public final String showResult;
    public final byte[] originalBitmap;
    public final Point[] cornerPoints;
    public final Object extra;
    public final EventResultWrapper details;

    /**
     * Assigns the inherited scanType and scanTypeForm along with the final fields. No value is
     * checked, so nulls and any int pass through.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalBitmap,
                   Point[] cornerPoints, Object extra, EventResultWrapper details) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        // The byte and Point arrays are kept by reference, so later writes by anyone else holding
        // them show through this result.
        this.originalBitmap = originalBitmap;
        this.cornerPoints = cornerPoints;
        this.extra = extra;
        this.details = details;
    }

    /**
     * Link content held as two strings, theme and link value, both stored without checks.
     */
    public static class LinkUrl {
        public final String theme;
        public final String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    public static class LocationCoordinate {
        public final double latitude;
        public final double longitude;

        /**
         * No range check is made, so values beyond ±90 latitude or ±180 longitude are kept as
         * given.
         */
        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class WiFiConnectionInfo {
        public final String ssidNumber;
        public final String password;
        public final int cipherMode;

        /**
         * cipherMode is a bare int with no constants defined here, so any value the producer
         * passes is stored.
         */
        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    /**
     * Unlike most of the nested types, its fields are public and not final, so a name can be
     * edited after construction.
     */
    public static class PeopleName {
        public String fullName;
        public String title;
        public String givenName;
        public String middleName;
        public String familyName;
        public String suffix;
        public String spelling;

        public PeopleName(String fullName, String title, String givenName, String middleName, String familyName,
                          String suffix, String spelling) {
            this.fullName = fullName;
            this.title = title;
            this.givenName = givenName;
            this.middleName = middleName;
            this.familyName = familyName;
            this.suffix = suffix;
            this.spelling = spelling;
        }
    }

    public static class TelPhoneNumber {
        /**
         * useType holds one of these codes. The constructor accepts any int, so values outside -1
         * to 4 also pass through.
         */
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public static final int FAX_USE_TYPE = 3;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 4;

        public final int useType;
        public final String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    public static class EmailContent {
        /**
         * Only the -1 catch-all use type is defined for email entries. addressType is otherwise
         * unchecked.
         */
        public static final int OTHER_USE_TYPE = -1;

        public final String addressInfo;
        public final String subjectInfo;
        public final String bodyInfo;
        public final int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    public static class AddressInfo {
        /**
         * Only the same -1 catch-all is defined for addresses. addressType accepts any int.
         */
        public static final int OTHER_USE_TYPE = -1;

        public final String[] addressDetails;
        public final int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    public static class ContactDetail {
        public final PeopleName peopleName;
        public final String title;
        public final String company;
        public final TelPhoneNumber[] telPhoneNumbers;
        public final EmailContent[] emailContents;
        public final AddressInfo[] addressesInfos;
        public final String[] contactLinks;
        public final String note;

        /**
         * All array fields are stored by reference and may be null or empty. Nothing here fills in
         * defaults.
         */
        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                             EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks,
                             String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    public static class DriverInfo {
        public final String[] fields;

        /**
         * As a varargs constructor, new DriverInfo() gives an empty array. An explicit array
         * argument is shared rather than copied, and a null array leaves fields null.
         */
        public DriverInfo(String... fields) {
            this.fields = fields;
        }
    }

    /**
     * The date and time parts are kept exactly as given, with no range or calendar check.
     * originalValue keeps the raw text alongside them. All fields stay public and mutable.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                         String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    public static class EventInfo {
        public final String abstractInfo;
        public final EventTime beginTime;
        public final EventTime closeTime;
        public final String placeInfo;
        public final String sponsor;
        public final String theme;
        public final String condition;

        /**
         * Holds the two EventTime objects by reference. Since EventTime fields are public and
         * mutable, edits made to them show here.
         */
        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String placeInfo,
                         String sponsor, String theme, String condition) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.placeInfo = placeInfo;
            this.sponsor = sponsor;
            this.theme = theme;
            this.condition = condition;
        }
    }

    public static class SmsContent {
        public final String msgContent;
        public final String destPhoneNumber;

        /**
         * Message text and destination number, both stored without checks.
         */
        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }
}
