/*
 * Keeps one process-wide list of strings behind a lazily created singleton. getTags hands out a
 * fresh copy, so callers cannot change the stored list, and hasTags reports whether it has any
 * entries.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;

public final class TagStore {

    private static String[] keys = new String[]{

            XorStringDecoder.decode("")

            .intern(),

            XorStringDecoder.decode("")

            .intern(),

            XorStringDecoder.decode("")

            .intern(),

            XorStringDecoder.decode("")

            .intern()};

    private ArrayList<String> tags = null;



    private TagStore() {
        tags = new ArrayList<String>();
    }

    /**
     * The nested holder class loads only on the first call, so the instance is built once and
     * lazily, with class initialization guarding against races.
     */
    public static TagStore getInstance() {
        return Holder.INSTANCE;
    }

    public final ArrayList<String> getTags() {
        return new ArrayList<String>(tags);
    }

    public final boolean hasTags() {
        return tags != null && tags.size() != 0;
    }

    private static final class Holder {
        private static TagStore INSTANCE = new TagStore();
    }
}
