/*
 * Database lifecycle hooks for a store, all defaulting to no-ops, so an implementer overrides only
 * the ones it needs.
 */
package com.igexin.push.core.jsoncache;

import android.database.sqlite.SQLiteDatabase;

// Database lifecycle of a store; the two stores name their steps differently, the helper calls both names.
public interface DbCallback {
    default void onLoad(SQLiteDatabase database) {
    }

    default void onSave(SQLiteDatabase database) {
    }

    default void onRelease() {
    }

    default void onDatabaseOpened(SQLiteDatabase database) {
    }

    default void loadFromDatabase(SQLiteDatabase database) {
    }

    default void onDestroy() {
    }
}
