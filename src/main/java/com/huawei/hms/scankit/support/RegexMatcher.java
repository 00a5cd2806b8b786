/*
 * Scans text line by line with plain string comparison, not regular expressions, and collects the
 * value of every line whose name matches. Values are optionally split on semicolons.
 */
package com.huawei.hms.scankit.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the values of the vCard / iCalendar lines "NAME[;params]:value" of one field name.
 */
final class RegexMatcher {

    private RegexMatcher() {
    }

    // Each match is the list of the line's values (split at ';' when asked); null when no line matches.
    static List<List<String>> allMatches(CharSequence prefix, String text, boolean ignoreCase,
                                         boolean parseFieldDivider) {
        String name = prefix.toString();
        List<List<String>> matches = new ArrayList<>();
        int lineStart = 0;
        while (lineStart < text.length()) {
            // Lines end at '\n'. A trailing '\r' stays on the line but is removed when the value
            // is trimmed.
            int lineEnd = text.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = text.length();
            }
            String line = text.substring(lineStart, lineEnd);
            lineStart = lineEnd + 1;
            // The search starts after the name, so colons inside the name part are not taken.
            int colon = line.indexOf(':', name.length());
            // The name must open the line and be followed directly by ':' or by ';' and
            // parameters. With name TEL, "TEL;TYPE=CELL:123" gives "123", while "TELX:1" is
            // skipped.
            if (colon < 0 || !line.regionMatches(ignoreCase, 0, name, 0, name.length())
                    || (colon > name.length() && line.charAt(name.length()) != ';')) {
                continue;
            }
            String value = line.substring(colon + 1).trim();
            if (!parseFieldDivider) {
                matches.add(Collections.singletonList(value));
                continue;
            }
            List<String> parts = new ArrayList<>();
            int start = 0;
            // Empty parts are kept. "Doe;John;;" gives Doe, John, "", "".
            for (int end = value.indexOf(';'); end >= 0; end = value.indexOf(';', start)) {
                parts.add(value.substring(start, end));
                start = end + 1;
            }
            parts.add(value.substring(start));
            matches.add(parts);
        }
        // Returns null rather than an empty list, so callers must check for null.
        return matches.isEmpty() ? null : matches;
    }
}
