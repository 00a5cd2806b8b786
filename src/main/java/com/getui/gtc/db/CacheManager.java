/*
 * The tables are added in field order before the constructor body runs, so open() sees all three.
 * Their caches load on the first call to instance(), when Holder is initialised.
 */
package com.getui.gtc.db;

/**
 * Opens the SDK database and holds its tables.
 */
public final class CacheManager {
    public final StatDb db = new StatDb();
    public final PrefStore prefStore = db.addTable(new PrefStore());
    public final StatTable statTable = db.addTable(new StatTable());
    public final EmptyTable emptyTable = db.addTable(new EmptyTable());

    private CacheManager() {
        db.open();
    }

    public static final class Holder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager instance() {
            return INSTANCE;
        }
    }
}
