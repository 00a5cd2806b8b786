/*
 * Parses an address with plain index searches; it checks only that a colon is present, not that
 * the port is numeric.
 */
package com.igexin.base.common.util;

// Splits "scheme://host:port" into {scheme, host, port}.
public final class AddressParser {
    private AddressParser() {
    }

    public static String[] parse(String address) {
        int schemeEnd = address.indexOf("://");
        String scheme = schemeEnd < 0 ? "" : address.substring(0, schemeEnd);
        String rest = schemeEnd < 0 ? address : address.substring(schemeEnd + 3);
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        int colon = rest.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException(address);
        }
        return new String[]{scheme, rest.substring(0, colon), rest.substring(colon + 1)};
    }
}
