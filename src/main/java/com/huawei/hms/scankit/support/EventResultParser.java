/*
 * Recognises scan text in one event format and turns it into an HmsScan that carries an EventInfo.
 * parse checks for a fixed prefix and appends a fixed suffix. It then runs one RegexMatcher lookup
 * per field: single-valued fields go through firstMatch, and start and end times go through
 * allMatches. Each time string is passed to EventLogger together with an EventTime, and both
 * EventTime objects plus the text fields are wrapped in an EventResultWrapper.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.List;

public final class EventResultParser extends ResultParser {
    /**
     * Returns element 0 of the final match list, not the first. It returns an empty string when
     * RegexMatcher gives null or no matches, so callers never get null.
     */
    private static String firstMatch(CharSequence rawText, String stringLabel, boolean ignoreCase) {
        List<List<String>> matches = RegexMatcher.allMatches(rawText, stringLabel, ignoreCase, false);
        if (matches != null && !matches.isEmpty()) {
            List<String> lastMatch = matches.get(matches.size() - 1);
            return lastMatch.get(0);
        }
        return "";
    }

    /**
     * Passes every string, in array order, to EventLogger with the same event object. A null or
     * empty array does nothing and leaves the event untouched.
     */
    private static void logEach(String[] time, HmsScan.EventTime event) {
        if (time == null || time.length == 0) {
            return;
        }

        for (String value : time) {
            EventLogger.log(value, event);
        }
    }

    /**
     * Collects element 0 of each match in match order. It never returns null; an empty array comes
     * back when nothing matched, and logEach then skips it.
     */
    private static String[] allMatches(CharSequence rawText, String stringLabel, boolean ignoreCase) {
        List<List<String>> matches = RegexMatcher.allMatches(rawText, stringLabel, ignoreCase, false);
        if (matches != null && !matches.isEmpty()) {
            String[] values = new String[matches.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = matches.get(i).get(0);
            }
            return values;
        }
        return new String[0];
    }

    @Override
    public HmsScan parse(DetectionResult detectRes) {

        String scanText = getText(detectRes);
        // Text without this prefix is not handled here, and null is returned with no fields read.
        if (!scanText.startsWith(XorStringDecoder.decode("").intern())) {
            return null;
        }

        // The suffix is added before any field lookup, so all seven lookups below run against the
        // extended text rather than the raw scan text.
        scanText = scanText + XorStringDecoder.decode("").intern();
        final boolean caseInsensitive = true;
        String summary = firstMatch(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String location = firstMatch(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String description = firstMatch(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String organizer = firstMatch(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String phoneNumber = firstMatch(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String[] startTimes = allMatches(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);
        String[] endTimes = allMatches(XorStringDecoder.decode("").intern(), scanText, caseInsensitive);

        // Both times start with -1 in every numeric slot, false and an empty string. They keep
        // those values unless EventLogger changes them from a matched time string.
        HmsScan.EventTime instance = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime endInstance = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");

        logEach(startTimes, instance);
        logEach(endTimes, endInstance);

        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(summary, instance, endInstance, location,
                organizer, description, phoneNumber);

        // The raw value is detectRes.getText(), not scanText with its suffix. The summary becomes
        // the display value.
        return new HmsScan(detectRes.getText(), convertFormat(detectRes.getFormat()),
                summary, HmsScan.EVENT_INFO_FORM,
                detectRes.getRawBytes(), convertResultPoints(detectRes.getResultPoints()),
                null, new EventResultWrapper(eventInfo));
    }

}
