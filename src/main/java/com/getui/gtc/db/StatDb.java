/*
 * Database definition at version 1, with its name taken from XorStringDecoder.decode and interned.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class StatDb extends AbstractDb {

    @Override
    public String getDbName() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
