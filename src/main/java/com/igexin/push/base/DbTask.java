/*
 * The base for scheduled database jobs. prepare() opens the writable database from DeviceInfo's
 * helper before execution, so subclasses can use database, and the optional values, from then on.
 */
package com.igexin.push.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.api.task.Task;
import com.igexin.push.core.DeviceInfo;

// A database write, run by the scheduler with the SDK's database open.
public abstract class DbTask extends Task {
    protected SQLiteDatabase database;
    protected ContentValues values;

    public DbTask() {
    }

    public DbTask(ContentValues values) {
        this.values = values;
    }

    @Override
    public void prepare() {
        this.database = DeviceInfo.Holder.getInstance().dbHelper.getWritableDatabase();
    }
}
