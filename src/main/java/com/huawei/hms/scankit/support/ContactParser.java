/*
 * Builds a contact result from scanned text. The text must fully match a case-insensitive pattern,
 * and its first group is split into fields that are picked out by prefix: single-valued ones
 * through extractPrefixedValue and repeated ones through extractPrefixedValues. If the text is
 * empty, does not match, or lacks the first single-valued field, parse returns null. Otherwise the
 * values become name, phone, email and address objects, which are wrapped in a ContactDetail and
 * returned in an HmsScan whose display value is the person's full name.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends ResultParser {

    private static final Pattern CONTACT_PATTERN;

    static {
        CONTACT_PATTERN = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public HmsScan parse(DetectionResult result) {
        String text = ResultParser.getText(result);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = CONTACT_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // String.split treats its argument as a regular expression and drops trailing empty
        // fields.
        String[] split = matcher.group(1).split(XorStringDecoder.decode("").intern());
        String extractPrefixedValue = extractPrefixedValue(split, XorStringDecoder.decode("").intern());
        // A missing field and one with an empty value both give "", so either case rejects the
        // text.
        if (extractPrefixedValue.length() == 0) {
            return null;
        }
        String[] extractPrefixedValues = extractPrefixedValues(split, XorStringDecoder.decode("").intern());
        String[] extractPrefixedValues2 = extractPrefixedValues(split, XorStringDecoder.decode("").intern());
        String[] extractPrefixedValues3 = extractPrefixedValues(split, XorStringDecoder.decode("").intern());
        String[] extractPrefixedValues4 = extractPrefixedValues(split, XorStringDecoder.decode("").intern());
        String extractPrefixedValue2 = extractPrefixedValue(split, XorStringDecoder.decode("").intern());
        String extractPrefixedValue3 = extractPrefixedValue(split, XorStringDecoder.decode("").intern());
        String extractPrefixedValue4 = extractPrefixedValue(split, XorStringDecoder.decode("").intern());
        HmsScan.PeopleName buildPeopleName = buildPeopleName(extractPrefixedValue, extractPrefixedValue2);
        HmsScan.TelPhoneNumber[] buildTelPhoneNumbers = buildTelPhoneNumbers(extractPrefixedValues);
        HmsScan.EmailContent[] buildEmailContents = buildEmailContents(extractPrefixedValues2);
        HmsScan.AddressInfo[] buildAddressInfos = buildAddressInfos(extractPrefixedValues3);
        String[] strArr = extractPrefixedValues4;
        // The second argument is always an empty string, and the two remaining single-valued
        // fields fill the third and last positions.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(buildPeopleName, "", extractPrefixedValue3,
                buildTelPhoneNumbers, buildEmailContents, buildAddressInfos, strArr, extractPrefixedValue4);
        // The raw value is taken from result.getText() directly, while the display value is the
        // full name that buildPeopleName built, not the raw first field.
        return new HmsScan(result.getText(), ResultParser.convertFormat(result.getFormat()),
                contactDetail.peopleName.fullName, HmsScan.CONTACT_DETAIL_FORM, result.getRawBytes(),
                ResultParser.convertResultPoints(result.getResultPoints()), null,
                new EventResultWrapper(contactDetail));
    }

    /**
     * Only the first field with the prefix counts, and its remainder goes through decodeValue; no
     * match gives "".
     */
    private static String extractPrefixedValue(String[] fields, String prefix) {
        for (String str : fields) {
            if (str.startsWith(prefix)) {
                return ResultParser.decodeValue(str.substring(prefix.length()));
            }
        }
        return "";
    }

    /**
     * Collects every matching field in input order, so duplicates are kept; no match gives an
     * empty array, not null.
     */
    private static String[] extractPrefixedValues(String[] fields, String prefix) {
        List arrayList = new ArrayList(5);
        for (String str : fields) {
            if (str.startsWith(prefix)) {
                arrayList.add(ResultParser.decodeValue(str.substring(prefix.length())));
            }
        }
        return (String[]) arrayList.toArray(ResultParser.EMPTY_STRINGS);
    }

    /**
     * Without the delimiter, the whole value is the full name, and its first two separator-split
     * pieces become the given and family name. With it, for parts P, Q, R the family name is P,
     * the given name is Q and R is dropped, and the full name is rebuilt as Q, separator, P. Parts
     * that are not set stay "".
     */
    private static HmsScan.PeopleName buildPeopleName(String fullName, String spelling) {
        int indexOf;
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.spelling = spelling;
        String nameDelimiter = XorStringDecoder.decode("").intern();
        String nameSeparator = XorStringDecoder.decode("").intern();
        if (fullName.indexOf(nameDelimiter) < 0) {
            peopleName.fullName = fullName;
            String[] split = fullName.split(nameSeparator);
            if (split.length > 0) {
                peopleName.givenName = split[0];
            }
            if (split.length > 1) {
                peopleName.familyName = split[1];
            }
        } else {
            // Family name comes before the first delimiter, the given name after it.
            peopleName.familyName = fullName.substring(0, fullName.indexOf(nameDelimiter));
            // Second delimiter, searched from just past the first; -1 means the given name runs to
            // the end.
            indexOf = fullName.indexOf(nameDelimiter, fullName.indexOf(nameDelimiter) + 1);
            if (indexOf < 0) {
                peopleName.givenName = fullName.substring(fullName.indexOf(nameDelimiter) + 1);
            } else {
                peopleName.givenName = fullName.substring(fullName.indexOf(nameDelimiter) + 1, indexOf);
            }
            peopleName.fullName = peopleName.givenName + nameSeparator + peopleName.familyName;
        }
        return peopleName;
    }

    private static HmsScan.TelPhoneNumber[] buildTelPhoneNumbers(String[] telStr) {
        if (telStr == null || telStr.length == 0) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] telPhoneNumberArr = new HmsScan.TelPhoneNumber[telStr.length];
        // One entry per input string, in order, each tagged OTHER_USE_TYPE.
        for (int i = 0; i < telStr.length; i++) {
            telPhoneNumberArr[i] = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, telStr[i]);
        }
        return telPhoneNumberArr;
    }

    private static HmsScan.EmailContent[] buildEmailContents(String[] emailStr) {
        if (emailStr == null || emailStr.length == 0) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] emailContentArr = new HmsScan.EmailContent[emailStr.length];
        for (int i = 0; i < emailStr.length; i++) {
            // Only the address is filled; the next two fields are empty strings.
            emailContentArr[i] = new HmsScan.EmailContent(emailStr[i], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
        }
        return emailContentArr;
    }

    private static HmsScan.AddressInfo[] buildAddressInfos(String[] addressStr) {
        if (addressStr == null || addressStr.length == 0) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] addressInfoArr = new HmsScan.AddressInfo[addressStr.length];
        for (int i = 0; i < addressStr.length; i++) {
            // Each address string becomes a single-line address and is kept whole.
            String[] strArr = new String[1];
            strArr[0] = addressStr[i];
            addressInfoArr[i] = new HmsScan.AddressInfo(strArr, HmsScan.AddressInfo.OTHER_USE_TYPE);
        }
        return addressInfoArr;
    }
}
