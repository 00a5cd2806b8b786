/*
 * Turns scanned text with a fixed decoded header into a driver-information scan result. parse
 * checks the header, length and a four-character marker, takes the field and terminator characters
 * from fixed offsets, cuts out the field list and passes it to parseDriverInfo. parseDriverInfo
 * sorts fields into slots by their three-character prefix and leaves a display string in
 * decodedText. parse reads that string right afterwards, so the two calls share instance state and
 * must run in that order on the same object.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.List;

public class DriverInfoParser extends ResultParser {
    /**
     * The position of a prefix in this list is the slot that the field's content goes into.
     */
    private static final List<String> fieldPrefixes = new DriverFieldPrefixList();
    /**
     * Set only when parseDriverInfo builds a DriverInfo.
     */
    private String decodedText = "";

    /**
     * Builds a DriverInfo from fields that start with a known three-character prefix.
     * Returns null if a field is too short or no field has a known prefix.
     */
    public HmsScan.DriverInfo parseDriverInfo(String[] body, String preLead) {
        // There are fourteen slots, one for each DriverInfo argument, and unmatched slots stay
        // empty. A field whose prefix maps to slot 0 replaces the lead id, and when prefixes
        // repeat the last field wins.
        String[] slotValues = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        slotValues[0] = preLead;
        boolean hasAnyMatch = false;
        for (String segment : body) {
            // A field of exactly three characters, which has no content, rejects the whole
            // payload.
            if (segment.length() <= 3) {
                return null;
            }
            String prefix = segment.substring(0, 3);
            int slot = fieldPrefixes.indexOf(prefix);
            if (slot != -1) {
                hasAnyMatch = true;
                String content = segment.substring(3).trim();
                slotValues[slot] = content;
            }
        }
        if (hasAnyMatch) {
            String big7 = XorStringDecoder.decode("").intern();
            // The display text joins slots 0, 3 and 1 with the same decoded separator.
            decodedText = slotValues[0] + big7 + slotValues[3] + big7 + slotValues[1];
            return new HmsScan.DriverInfo(slotValues[0], slotValues[1], slotValues[2], slotValues[3], slotValues[4], slotValues[5],
                    slotValues[6], slotValues[7], slotValues[8], slotValues[9], slotValues[10], slotValues[11], slotValues[12],
                    slotValues[13], null, null, null, null);
        }
        return null;
    }

    @Override
    public HmsScan parse(DetectionResult r) {
        String orig = ResultParser.getText(r);
        if (TextUtils.isEmpty(orig)) {
            return null;
        }
        String head = XorStringDecoder.decode("").intern();
        if (!orig.startsWith(head)) {
            return null;
        }
        // The shortest accepted text is 35 characters, which is enough for the fixed offsets read
        // below.
        if (!(orig.length() > 34 && orig.substring(4, 8).equals(XorStringDecoder.decode("").intern()))) {
            return null;
        }
        // String.split treats these single characters as regular expressions.
        String delimiter = String.valueOf(orig.charAt(1));
        String trailing = String.valueOf(orig.charAt(3));
        // The two characters at offsets 21 and 22 act as a lead id. The field list starts just
        // after the next place those two characters appear. For example, if they next appear at
        // index 40, sub begins at index 42.
        String leadId = orig.substring(21, 23);
        int nextLeadIdx = orig.indexOf(leadId, 23);
        String sub = orig.substring(nextLeadIdx + 2);
        // Only the text before the first terminator character is split into fields.
        String[] split = sub.split(trailing);
        String[] fields = split[0].split(delimiter);
        HmsScan.DriverInfo info = parseDriverInfo(fields, leadId);
        if (info == null) {
            return null;
        }
        return new HmsScan(r.getText(), ResultParser.convertFormat(r.getFormat()), decodedText, HmsScan.DRIVER_INFO_FORM,
                r.getRawBytes(), ResultParser.convertResultPoints(r.getResultPoints()), null, new EventResultWrapper(info));
    }
}
