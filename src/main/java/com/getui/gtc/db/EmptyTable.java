/*
 * A table definition whose name and creation SQL both come from XorStringDecoder.decode, interned,
 * with no behaviour of its own.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class EmptyTable extends AbstractTable {

    @Override
    public String getTableName() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public String createSql() {
        return XorStringDecoder.decode("")
                .intern();
    }
}
