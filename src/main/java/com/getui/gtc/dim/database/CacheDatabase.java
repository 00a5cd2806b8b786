/*
 * Names the database that holds the cache table and sets its schema version to 1.
 */
package com.getui.gtc.dim.database;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDbName() {
        return XorStringDecoder.decode("").intern();
    }
}
