/*
 * Fetches remote configuration and copies selected values into DimManager. Getting the singleton
 * runs the constructor, which issues a request through RequestHelper. It applies the map that
 * request returns at once, and applies any later map delivered to the listener's onManifest.
 * applyDimConfig reads up to five keys. Three of them hold separator-joined lists whose entries
 * are either a named pair or a bare number. decodeKeys expands a pair's name into one or more dim
 * names before each DimManager.set call.
 */
package com.getui.gtc.dimconfig;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.internal.log.GtcLogFacade;
import com.getui.gtc.request.ManifestListener;
import com.getui.gtc.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigUpdater {
    public static final class Holder {
        /**
         * Created when Holder is first initialised, which the JVM does once, on the first
         * getInstance call; that first call therefore also triggers the configuration request made
         * in the constructor.
         */
        private static final DimConfigUpdater instance = new DimConfigUpdater();

        public static DimConfigUpdater getInstance() {
            return instance;
        }
    }

    /**
     * The map returned synchronously by RequestHelper.request is applied immediately, and the
     * listener applies any map that arrives later through onManifest, so the same keys can be
     * applied twice, each time with whatever values that map holds.
     */
    private DimConfigUpdater() {
        applyDimConfig(RequestHelper.request(new ManifestListener() {
            // The raw response text is ignored; only the parsed config map passed to onManifest is
            // used.
            @Override
            public final void onResponse(String response) {
            }

            @Override
            public final void onManifest(Map<String, String> extras, Map<String, String> config) {
                DimConfigUpdater.applyDimConfig(config);
            }
        }));
    }

    // Maps a short configuration name to the dim names it covers; unknown names give an empty list.
    private static List<String> decodeKeys(String key) {
        // Collects any names that come before the final one; the final name is stored in last and
        // appended after the second switch.
        List<String> result = new ArrayList<>();
        int index = -1;
        // Two-stage lookup: the hash picks one candidate and equals confirms it, so a different
        // string with a colliding hash leaves index at -1.
        switch (key.hashCode()) {
            case -2067590209:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (key.equals(XorStringDecoder.decode("").intern())) {
                    index = 24;
                }
        }

        String last;
        // Index -1, meaning no match, reaches default and returns the empty list; every index from
        // 0 to 24 ends by appending last, so a recognised name gives one to three entries.
        switch (index) {
            case 0:
                last = XorStringDecoder.decode("").intern();
                break;
            case 1:
                last = XorStringDecoder.decode("").intern();
                break;
            case 2:
                last = XorStringDecoder.decode("").intern();
                break;
            case 3:
                last = XorStringDecoder.decode("").intern();
                break;
            case 4:
                // Indices 4, 5 and 8 add one name here, so they return two names: this one
                // followed by last.
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 5:
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 6:
                last = XorStringDecoder.decode("").intern();
                break;
            case 7:
                last = XorStringDecoder.decode("").intern();
                break;
            case 8:
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 9:
                // Indices 9, 10 and 14 add two names here, so they return three names, with last
                // at the end.
                result.add(XorStringDecoder.decode("").intern());
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 10:
                result.add(XorStringDecoder.decode("").intern());
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 11:
                last = XorStringDecoder.decode("").intern();
                break;
            case 12:
                last = XorStringDecoder.decode("").intern();
                break;
            case 13:
                last = XorStringDecoder.decode("").intern();
                break;
            case 14:
                result.add(XorStringDecoder.decode("").intern());
                result.add(XorStringDecoder.decode("").intern());
                last = XorStringDecoder.decode("").intern();
                break;
            case 15:
                last = XorStringDecoder.decode("").intern();
                break;
            case 16:
                last = XorStringDecoder.decode("").intern();
                break;
            case 17:
                last = XorStringDecoder.decode("").intern();
                break;
            case 18:
                last = XorStringDecoder.decode("").intern();
                break;
            case 19:
                last = XorStringDecoder.decode("").intern();
                break;
            case 20:
                last = XorStringDecoder.decode("").intern();
                break;
            case 21:
                last = XorStringDecoder.decode("").intern();
                break;
            case 22:
                last = XorStringDecoder.decode("").intern();
                break;
            case 23:
                last = XorStringDecoder.decode("").intern();
                break;
            case 24:
                last = XorStringDecoder.decode("").intern();
                break;
            default:
                return result;
        }

        // Appended after any extras, so the returned order is extras first and last at the end.
        result.add(last);
        return result;
    }

    /**
     * Reads up to five keys from config and writes values into DimManager; a null or empty map
     * does nothing. Each set call passes a dim name as the first argument and either a name from
     * decodeKeys or that same dim name as the second.
     */
    static void applyDimConfig(Map<String, String> config) {
        // These names, keys and separators are decoded again on every call rather than held in
        // fields.
        String secondValueDim = XorStringDecoder.decode("").intern();
        String firstValueDim = XorStringDecoder.decode("").intern();
        String secondValueKey = XorStringDecoder.decode("").intern();
        String firstValueKey = XorStringDecoder.decode("").intern();
        String numbersKey = XorStringDecoder.decode("").intern();
        String otherSecondsKey = XorStringDecoder.decode("").intern();
        String secondsKey = XorStringDecoder.decode("").intern();
        // Both separators are passed to String.split, so they are treated as regular expressions,
        // not literal text.
        String entrySeparator = XorStringDecoder.decode("").intern();
        String pairSeparator = XorStringDecoder.decode("").intern();
        if (config != null && config.size() > 0) {
            // Each entry is either "name<separator>value" or a bare value; seconds are stored as milliseconds.
            try {
                // Each key has its own try block, so a bad value under one key is logged and the
                // later keys are still applied. Within a key, entries set before the failing one
                // stay set and the rest are skipped.
                if (config.containsKey(secondsKey)) {
                    // A key that is present with a null value throws here, and the catch below
                    // handles it.
                    String[] entries = config.get(secondsKey).split(entrySeparator);
                    int count = entries.length;

                    for (int i = 0; i < count; ++i) {
                        String entry = entries[i];
                        boolean named = entry.contains(pairSeparator);
                        String dimName = XorStringDecoder.decode("").intern();
                        if (named) {
                            // For an entry such as name<sep>30, pair holds the name and the
                            // digits. If the entry ends with the separator, split drops the empty
                            // trailing part, so pair[1] throws and the catch ends this key's loop.
                            String[] pair = entry.split(pairSeparator);
                            // An unrecognised name gives an empty list, so the value is still
                            // parsed but nothing is set.
                            List<String> names = decodeKeys(pair[0]);
                            // Parsing happens before the loop, so a non-numeric value throws even
                            // when names is empty.
                            long seconds = Long.parseLong(pair[1]);
                            for (String name : names) {
                                // The value is stored as milliseconds in text form: 30 seconds
                                // becomes the string 30000.
                                DimManager.getInstance().set(dimName, name, String.valueOf(seconds * 1000L));
                            }
                        } else {
                            // A bare number applies to dimName itself, used as both the first and
                            // the second argument of set.
                            long seconds = Long.parseLong(entry);
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(seconds * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                // Logs the failure and goes on to the next key.
                GtcLogFacade.log(e);
            }

            try {
                // Same entry format and millisecond conversion as the block above, but the values
                // go under the dim name decoded inside this loop.
                if (config.containsKey(otherSecondsKey)) {
                    // Empty parts between adjacent separators reach the parsing below and throw,
                    // which stops this key at that point.
                    String[] entries = config.get(otherSecondsKey).split(entrySeparator);
                    int count = entries.length;

                    for (int i = 0; i < count; ++i) {
                        String entry = entries[i];
                        boolean named = entry.contains(pairSeparator);
                        String dimName = XorStringDecoder.decode("").intern();
                        if (named) {
                            String[] pair = entry.split(pairSeparator);
                            List<String> names = decodeKeys(pair[0]);
                            long seconds = Long.parseLong(pair[1]);
                            for (String name : names) {
                                DimManager.getInstance().set(dimName, name, String.valueOf(seconds * 1000L));
                            }
                        } else {
                            long seconds = Long.parseLong(entry);
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(seconds * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                GtcLogFacade.log(e);
            }

            try {
                // Same entry format again, but these values are plain integers stored without unit
                // conversion.
                if (config.containsKey(numbersKey)) {
                    String[] entries = config.get(numbersKey).split(entrySeparator);
                    int count = entries.length;

                    for (int i = 0; i < count; ++i) {
                        String entry = entries[i];
                        boolean named = entry.contains(pairSeparator);
                        String dimName = XorStringDecoder.decode("").intern();
                        if (named) {
                            String[] pair = entry.split(pairSeparator);
                            List<String> names = decodeKeys(pair[0]);
                            // Integer.parseInt rejects decimals and values outside the int range
                            // by throwing NumberFormatException, which the catch below logs.
                            int number = Integer.parseInt(pair[1]);
                            for (String name : names) {
                                DimManager.getInstance().set(dimName, name, String.valueOf(number));
                            }
                        } else {
                            // A bare integer, like a bare seconds value, applies to dimName
                            // itself.
                            int number = Integer.parseInt(entry);
                            DimManager.getInstance().set(dimName, dimName, String.valueOf(number));
                        }
                    }
                }
            } catch (Throwable e) {
                GtcLogFacade.log(e);
            }

            try {
                // This value is passed through verbatim, with no splitting or parsing, so any
                // string reaches DimManager unchanged.
                if (config.containsKey(firstValueKey)) {
                    String value = config.get(firstValueKey);
                    // The same dim name is used as both the first and the second argument of set.
                    DimManager.getInstance().set(firstValueDim, firstValueDim, value);
                }
            } catch (Throwable e) {
                GtcLogFacade.log(e);
            }

            try {
                if (config.containsKey(secondValueKey)) {
                    String value = config.get(secondValueKey);
                    // Handled exactly like the previous key: the raw string goes to set, with one
                    // dim name as both the first and the second argument.
                    DimManager.getInstance().set(secondValueDim, secondValueDim, value);
                }
            } catch (Throwable e) {
                // A failure here is logged last; every earlier key has already been applied by
                // this point.
                GtcLogFacade.log(e);
            }
        }
    }
}
