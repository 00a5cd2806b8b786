/*
 * Keeps an in-memory list of message records that is mirrored to a SQLite table, with caps per
 * type and overall. Additions, updates and deletions change the list at once and queue a matching
 * database task on TaskExecutor, so the table lags behind the list. loadFromDatabase fills the
 * list from the table, deleting rows that are too old or retried too often. Content is encrypted
 * with CryptoUtil before it is written and decrypted when it is loaded.
 */
package com.igexin.push.core.jsoncache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.bean.MessageRecord;
import com.igexin.push.base.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageStore implements DbCallback {
    /**
     * Cap on the total list size. Types 2 and 7 are exempt because they replace their previous
     * record.
     */
    private static final int MAX_MESSAGES = 318;

    private static volatile MessageStore instance;
    private static final int MAX_TYPE3_MESSAGES = 300;

    private static final String EMPTY_STRING = "";

    /**
     * CopyOnWriteArrayList lets findById and countByType iterate while another thread adds or
     * removes, with no ConcurrentModificationException; each write copies the backing array.
     */
    public final List<MessageRecord> messages = new CopyOnWriteArrayList<MessageRecord>();

    private MessageStore() {
    }

    private int countByType(byte type) {
        int count = 0;

        for (MessageRecord message : messages) {
            if (message.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the row in the order id, encrypted content, type, last time, retry count. It returns
     * null for a null message; content must be non-null.
     */
    public static ContentValues toContentValues(MessageRecord message) {
        if (message == null)
            return null;
        ContentValues values = new ContentValues();
        Long id = message.id;
        values.put(XorStringDecoder.decode("").intern(), id);
        // The bytes use the default charset, and loadFromDatabase decrypts them back with new
        // String.
        byte[] bytes = CryptoUtil.encrypt(message.content.getBytes());
        values.put(XorStringDecoder.decode("").intern(), bytes);
        Byte type = message.type;
        values.put(XorStringDecoder.decode("").intern(), type);
        Long lastTime = message.lastTime;
        values.put(XorStringDecoder.decode("").intern(), lastTime);
        Integer retryCount = message.retryCount;
        values.put(XorStringDecoder.decode("").intern(), retryCount);
        return values;
    }

    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }

    private List<MessageRecord> getMessages() {
        return messages;
    }

    /**
     * Bumps the in-memory last time and retry count, then queues an update of the row with this
     * id. It returns false, without touching the database, when the id is not in the list.
     */
    private boolean updateMessage(final long id, final long lastModified) {
        final MessageRecord message = findById(id);
        if (message != null) {
            message.lastTime = lastModified;
            message.retryCount++;
            // The ContentValues are built now, so later in-memory changes to the record do not
            // reach this update.
            TaskExecutor.getInstance().addTask(new DbTask(MessageStore.toContentValues(message)) {
                @Override
                public final void execute() {
                    database.update(
                            XorStringDecoder.decode("").intern(), values,
                            XorStringDecoder.decode("").intern(),
                            new String[]{String.valueOf(id)}
                    );
                }
            }, true, true);
            return true;
        } else {
            return false;
        }
    }

    public final void addMessage(final MessageRecord message) {
        // Once the list holds 318 records, every type except 2 and 7 is dropped silently, with no
        // database write.
        if (messages.size() >= MAX_MESSAGES && message.type != 2 && message.type != 7) {
            return;
        }
        switch ((int) message.type) {
            // types 2 and 7 keep only the newest record
            case 2:
            case 7:
                // Only the first record of the type is removed, and it is removed before the new
                // one is appended.
                removeFirstOfType(message.type);
                break;
            case 3:
                // Per-type caps are: type 3 at 300, types 5 and 8 at 3, type 6 at 10. Other types
                // are limited only by the total. For example, a fourth type-5 record returns here
                // unstored.
                if (countByType((byte) 3) >= MAX_TYPE3_MESSAGES) {
                    return;
                }
                break;
            case 5:
                if (countByType((byte) 5) >= 3) {
                    return;
                }
                break;
            case 6:
                if (countByType((byte) 6) >= 10) {
                    return;
                }
                break;
            case 8:
                if (countByType((byte) 8) >= 3) {
                    return;
                }
                break;
            default:
        }

        messages.add(message);
        // The row is written by a queued task, after the list already holds the record.
        TaskExecutor.getInstance().addTask(new DbTask(MessageStore.toContentValues(message)) {
            @Override
            public final void execute() {
                database.replace(XorStringDecoder.decode("").intern(),
                        null, values);
            }
        }, false, true);
    }

    /**
     * Any Throwable during the scan or the delete is swallowed, so addMessage still appends the
     * new record.
     */
    private void removeFirstOfType(byte type) {
        MessageRecord message = null;

        try {
            for (MessageRecord m : messages) {
                if (m.type == type) {
                    message = m;
                    break;
                }
            }
            if (message != null) {
                deleteMessage(message.id, true);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Removes the record from the list if it is present. The delete by id is queued either way, so
     * a row with no in-memory record is still deleted; loadFromDatabase relies on this. sync goes
     * to the first executor flag and its negation to the second.
     */
    public final void deleteMessage(final long id, boolean sync) {
        MessageRecord message = findById(id);
        if (message != null) {
            messages.remove(message);
        }
        TaskExecutor.getInstance().addTask(new DbTask(MessageStore.toContentValues(message)) {
            @Override
            public final void execute() {
                database.delete(
                        XorStringDecoder.decode("").intern(),
                        XorStringDecoder.decode("").intern(),
                        new String[]{String.valueOf(id)}
                );
            }
        }, sync, !sync);
    }

    /**
     * Linear scan that returns the first record with this id, or null.
     */
    public final MessageRecord findById(long id) {
        for (MessageRecord message : messages) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    @Override
    public final void onDatabaseOpened(SQLiteDatabase database) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void loadFromDatabase(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    XorStringDecoder.decode("").intern(),
                    new String[]{
                            XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern()
                    }, null, null, null, null, null);
            // The time is read once, so every row is compared against the same instant.
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte[] data = cursor.getBlob(1);
                    byte type = (byte) cursor.getInt(2);
                    long last = cursor.getLong(3);
                    int retry = cursor.getInt(4);
                    // records older than three days or past the retry limit are dropped
                    if (last != 0 && now - last > 3 * 24 * 3600 * 1000L || retry >= PushConfig.retryLimit - 1) {
                        // The row was never added to the list, so this only queues the row delete.
                        deleteMessage(id, true);
                    } else {
                        MessageRecord message = new MessageRecord(id, new String(CryptoUtil.decrypt(data)), type, last);
                        message.retryCount = retry;
                        messages.add(message);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
