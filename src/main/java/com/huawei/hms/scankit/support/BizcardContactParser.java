/*
 * Turns decoded text that fits a fixed pattern into a contact result. parse matches the whole text
 * against a case-insensitive regex and splits its first group into lines. It then takes each field
 * from the first line that starts with that field's key. The builder helpers turn empty fields
 * into empty arrays, so the result holds only the phones, email and address that are present.
 * Empty text, or text that does not match, gives null.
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

public final class BizcardContactParser extends ResultParser {
   /**
    * Compiled once. matches() needs the whole text to fit the pattern, not just part of it.
    */
   private static final Pattern pattern = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

   private static HmsScan.PeopleName buildName(String givenName, String familyName, String fullName) {
      // The other name parts stay empty strings.
      HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
      name.givenName = givenName;
      name.familyName = familyName;
      name.fullName = fullName;
      return name;
   }

   private static String findField(String[] lines, String key) {
      // The first line with the key wins, and later duplicates are ignored. Key matching is
      // case-sensitive even though the pattern is not. The rest of the line goes through
      // decodeValue.
      for (String line : lines) {
         if (line.startsWith(key)) {
            return decodeValue(line.substring(key.length()));
         }
      }

      // A missing key gives an empty string, never null.
      return "";
   }

   private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String officePhone, String fax, String cellPhone) {
      HmsScan.TelPhoneNumber[] telPhoneNumbers = new HmsScan.TelPhoneNumber[0];
      // The order is office, fax, cell, and empty numbers are left out; a card with only a cell
      // number gives a one-element array.
      List<HmsScan.TelPhoneNumber> hmsTelPhoneNumberList = new ArrayList(3);
      if (officePhone != null && !officePhone.isEmpty()) {
         hmsTelPhoneNumberList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officePhone));
      }

      if (fax != null && !fax.isEmpty()) {
         hmsTelPhoneNumberList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, fax));
      }

      if (cellPhone != null && !cellPhone.isEmpty()) {
         hmsTelPhoneNumberList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellPhone));
      }

      return (HmsScan.TelPhoneNumber[])hmsTelPhoneNumberList.toArray(telPhoneNumbers);
   }

   private static HmsScan.AddressInfo[] buildAddresses(String address) {
      if (address != null && !address.isEmpty()) {
         String[] addresses = new String[]{address};
         // The whole address becomes one line of one entry.
         return new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(addresses, HmsScan.AddressInfo.OTHER_USE_TYPE)};
      } else {
         return new HmsScan.AddressInfo[0];
      }
   }

   private static HmsScan.EmailContent[] buildEmails(String email) {
      if (email != null && !email.isEmpty()) {
         return new HmsScan.EmailContent[]{new HmsScan.EmailContent(email, "", "", HmsScan.EmailContent.OTHER_USE_TYPE)};
      } else {
         return new HmsScan.EmailContent[0];
      }
   }

   @Override
   public HmsScan parse(DetectionResult detectionResult) {
      String rawText = getText(detectionResult);
      if (TextUtils.isEmpty(rawText)) {
         return null;
      } else {
         Matcher matcher = pattern.matcher(rawText);
         if (!matcher.matches()) {
            return null;
         } else {
            // Group 1 holds the field text.
            String infoStr = matcher.group(1);
            String[] lines = infoStr.split(XorStringDecoder.decode("").intern());
            String firstName = findField(lines, XorStringDecoder.decode("").intern());
            String lastName = findField(lines, XorStringDecoder.decode("").intern());
            // trim drops whitespace at either end of the joined name.
            String fullName = (firstName + XorStringDecoder.decode("").intern() + lastName).trim();
            String institution = findField(lines, XorStringDecoder.decode("").intern());
            String jobTitle = findField(lines, XorStringDecoder.decode("").intern());
            String address = findField(lines, XorStringDecoder.decode("").intern());
            String officePhone = findField(lines, XorStringDecoder.decode("").intern());
            String cellPhone = findField(lines, XorStringDecoder.decode("").intern());
            String fax = findField(lines, XorStringDecoder.decode("").intern());
            String email = findField(lines, XorStringDecoder.decode("").intern());
            HmsScan.PeopleName peopleName = buildName(firstName, lastName, fullName);
            HmsScan.TelPhoneNumber[] telPhoneNumbers = buildPhoneNumbers(officePhone, fax, cellPhone);
            HmsScan.EmailContent[] emailContents = buildEmails(email);
            HmsScan.AddressInfo[] addresses = buildAddresses(address);
            // No URLs are read, so this is always empty.
            String[] urls = new String[0];
            HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(peopleName, institution, jobTitle, telPhoneNumbers, emailContents, addresses, urls, null);
            // The text, format, raw bytes and corner points are carried over from the detection,
            // and the contact detail is wrapped for the result.
            return new HmsScan(detectionResult.getText(), convertFormat(detectionResult.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, detectionResult.getRawBytes(), convertResultPoints(detectionResult.getResultPoints()), null, new EventResultWrapper(contactDetail));
         }
      }
   }
}
