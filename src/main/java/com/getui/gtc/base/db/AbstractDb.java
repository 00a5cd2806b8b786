/*
 * Keeps a list of tables and a lazily made SQLiteOpenHelper. Tables must be added before the
 * database file is first created, because onCreate runs each createSql only then. onUpgrade does
 * nothing, so raising getVersion leaves existing tables unchanged.
 */
package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A database of the SDK: its tables are attached with {@link #addTable}, created with it and fill their caches once it opens.
 */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract int getVersion();

    public abstract String getDbName();

    public final synchronized <T extends AbstractTable> T addTable(T table) {
        // Setting this back reference is what lets the table's query and replace reach this
        // database.
        table.db = this;
        tables.add(table);
        return table;
    }

    // Lets each table read its cache; the first query opens the database and creates the tables
    public final synchronized void open() {
        for (AbstractTable table : tables) {
            try {
                // A table whose cache fails to load is skipped so that the others still load.
                table.initCache();
            } catch (Throwable ignored) {
            }
        }
    }

    final synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            // Created once, under this object's lock. getWritableDatabase then runs onCreate if
            // the file does not exist yet.
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
