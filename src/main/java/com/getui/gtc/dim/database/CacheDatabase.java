package com.getui.gtc.dim.database;

import apkmanager.stringen.v1.He6886228;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDbName() {
        return He6886228._se_v1("").intern();
    }
}
