/*
 * Keeps the push client's settings and identity in static CoreState fields and mirrors them into a
 * SQLite key/value table whose rows are keyed by small integer ids; some ids hold encrypted blobs
 * and the rest hold plain strings. At startup onLoad reads every row into CoreState, decrypting
 * blob rows with CoreState.cryptKey. It then fills missing values from files handled by
 * FileHelper, derives or generates a client id, device salt and session id, and writes those back.
 * The setters change the CoreState field at once and queue the row write on TaskExecutor as a
 * DbTask, so memory is updated before the database is. The crypt key must be loaded by
 * loadKeyFromDb before any blob row is read, because both getBlob and onLoad decrypt with it.
 */
package com.igexin.push.core.jsoncache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.crypto.CryptoUtil;
import com.igexin.log.AppLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.util.PreferenceStore;
import com.igexin.push.base.DbTask;
import com.igexin.push.config.PushConfig;
import com.igexin.push.policy.PushConfigHolder;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreState;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.task.PollingTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.FileHelper;

import java.util.Random;
import java.util.UUID;

public class PushConfigStore implements DbCallback {
    public static final String LOG_PREFIX = "";
    private static volatile PushConfigStore instance = null;
    /**
     * The constant values match the numeric ids that the methods below pass directly
     * (KEY_CLIENT_ID is 20, as in getBlob(database, 20)), so renumbering a constant alone leaves
     * the stored rows unchanged.
     */
    private static final int KEY_ENABLED = 4;
    private static final int KEY_DEVICE_TOKEN = 2;
    private static final int KEY_PENDING_ALIAS = 30;
    private static final int KEY_PENDING_ALIAS_SET = 31;
    private static final int KEY_PENDING_SECRET = 23;
    private static final int KEY_PENDING_TOKEN = 22;
    private static final int KEY_CLIENT_ID = 20;
    private static final int KEY_SESSION_ID = 3;
    private static final int KEY_LAST_PING = 6;
    private static final int KEY_HEARTBEAT = 8;
    private static final int KEY_PUSH_TIMESTAMP = 11;
    private static final int KEY_SESSION_NUMBER = 32;
    private static final int KEY_SESSION_TIME = 12;
    private static final int KEY_LAST_TIME = 1;
    private static final int KEY_SESSION_KEY = 13;
    private static final int KEY_LAST_ACTIVE_TIME = 21;
    private static final int KEY_DEVICE_SALT = 14;
    private static final int KEY_PUSH_ON = 15;
    private static final int KEY_MAX_VERSION = 16;
    private static final int KEY_CONNECTION_ID = 17;
    private static final int KEY_PUSH_MODE = 18;
    private static final int KEY_CRYPT_KEY = 25;
    private static final int KEY_APP_KEY = 19;
    private static final int KEY_SECONDARY_TOKEN = 48;
    private static final int KEY_TAG_SET = 49;
    private static final int KEY_TAG_SET_ADD = 50;
    private static final int KEY_APP_SECRET = 51;
    private static final int KEY_CID = 52;
    private static final int KEY_SWITCH = 40;
    private static final int KEY_REG_ID = 46;
    private static final int KEY_APP_STATUS = 47;
    /**
     * Only restoreFromDb sets this flag; onLoad checks it after loading, clears it, and rewrites
     * the crypt key and the identity rows from CoreState.
     */
    public boolean needsFlush;

    private PushConfigStore() {
    }

    /**
     * Double-checked locking: the volatile field ensures a thread that sees a non-null instance
     * sees it fully constructed, and the lock makes at most one constructor call win.
     */
    public static PushConfigStore getInstance() {
        if (instance == null) {
            synchronized (PushConfigStore.class) {
                if (instance == null) {
                    instance = new PushConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * SQLiteDatabase.replace deletes any row with the same key and inserts the new one, so each id
     * holds at most one value; callers pass bytes they have already encrypted.
     */
    public static void putBlob(SQLiteDatabase database, int id, byte[] value) {
        ContentValues values = new ContentValues();
        Integer key = id;
        values.put(XorStringDecoder.decode("").intern(), key);
        values.put(XorStringDecoder.decode("").intern(), value);
        database.replace(XorStringDecoder.decode("").intern(), null, values);
    }

    /**
     * Sets the timestamp and client id unconditionally, but the device token only when none is
     * held yet, so an existing token is never overwritten here; the result is whether persistAll
     * could queue its write.
     */
    private boolean updateCredentials(String clientId, String deviceToken, long timestamp) {
        CoreState.timestamp = timestamp;
        if (TextUtils.isEmpty(CoreState.deviceToken)) {
            CoreState.deviceToken = deviceToken;
        }
        CoreState.clientId = clientId;
        return persistAll();
    }

    /**
     * Selects the single value column for the row whose id is appended to the selection text, and
     * decrypts it with CoreState.cryptKey. It returns null when there is no row or when the query
     * or the decryption throws, so a caller cannot tell a missing row from a failed decryption.
     */
    public static byte[] getBlob(SQLiteDatabase database, int id) {
        String column = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(XorStringDecoder.decode("").intern(),
                    new String[]{column}, XorStringDecoder.decode("").intern().concat(String.valueOf(id)),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Decryption uses the current CoreState.cryptKey, so this must run after
                // loadKeyFromDb has set it, or the result depends on whatever key is held at that
                // moment.
                return CryptoUtil.decrypt(cursor.getBlob(cursor.getColumnIndex(column)), CoreState.cryptKey);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as getBlob, but it returns the stored text as is, with no decryption; null means
     * no row or a failed query.
     */
    public static String getString(SQLiteDatabase database, int id) {
        String column = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(XorStringDecoder.decode("").intern(),
                    new String[]{column}, XorStringDecoder.decode("").intern().concat(String.valueOf(id)),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Plain-text counterpart of putBlob: it replaces the row for the id with the given string, and
     * a null value is stored as SQL NULL, which onLoad later skips.
     */
    static void putString(SQLiteDatabase database, int id, String value) {
        ContentValues values = new ContentValues();
        Integer key = id;
        values.put(XorStringDecoder.decode("").intern(), key);
        values.put(XorStringDecoder.decode("").intern(), value);
        database.replace(XorStringDecoder.decode("").intern(), null, values);
    }

    /**
     * Loads the key that all other blob rows are encrypted with. The stored key row is itself
     * decrypted with a digest of the package name, because the key is not known yet. If no row
     * exists or reading fails, and no key is already set, the key is derived from the device id,
     * or from a fixed decoded string when there is no device id.
     */
    public static void loadKeyFromDb(SQLiteDatabase database) {
        String column = XorStringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(XorStringDecoder.decode("").intern(),
                    new String[]{column}, XorStringDecoder.decode("").intern(),
                    new String[]{XorStringDecoder.decode("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Any exception here, including a failed decryption, is swallowed, which leaves
                // cryptKey unchanged and lets the fallback below decide.
                CoreState.cryptKey = new String(CryptoUtil.decrypt(cursor.getBlob(cursor.getColumnIndex(column)),
                        PreferenceStore.digest(AppContext.context.getPackageName())));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // no stored key: derive one from the device id
        if (CoreState.cryptKey == null) {
            CoreState.cryptKey = PreferenceStore.digest(CoreState.deviceId == null
                    ? XorStringDecoder.decode("").intern()
                    : CoreState.deviceId);
        }
        AppLog.log(LOG_PREFIX
                + XorStringDecoder.decode("")
                .intern());
    }

    /**
     * Re-reads the identity rows one by one, using the same mapping as the separate load helpers,
     * and sets needsFlush so that the next onLoad writes them back. An empty string row leaves its
     * field unchanged, and the placeholder string turns a field into null.
     */
    private void restoreFromDb(SQLiteDatabase database) {
        needsFlush = true;
        // The key must come first, because the timestamp and client id rows read next are
        // decrypted with it.
        loadKeyFromDb(database);
        byte[] timestampBytes = getBlob(database, 1);
        String placeholder = XorStringDecoder.decode("").intern();
        if (timestampBytes != null) {
            try {
                String text = new String(timestampBytes);
                // The placeholder maps to 0; text that is not a number throws, is caught just
                // below, and leaves the previous timestamp in place.
                CoreState.timestamp = text.equals(placeholder) ? 0L : Long.parseLong(text);
            } catch (Exception ignored) {
            }
            AppLog.log(LOG_PREFIX
                    + XorStringDecoder.decode("")
                    .intern() + CoreState.timestamp);
        }
        byte[] clientIdBytes = getBlob(database, 20);
        String nullValue = null;
        if (clientIdBytes != null) {
            String clientId = new String(clientIdBytes);
            if (clientId.equals(placeholder)) {
                clientId = null;
            }
            // Both the saved copy and the live client id get the same value, so later code
            // comparing them starts from equal values.
            CoreState.savedClientId = clientId;
            CoreState.clientId = clientId;
            AppLog.log(LOG_PREFIX
                    + XorStringDecoder.decode("")
                    .intern() + clientId);
        }
        String sessionId = getString(database, 3);
        if (!TextUtils.isEmpty(sessionId)) {
            CoreState.sessionId = sessionId.equals(placeholder) ? null : sessionId;
        }
        String currentSessionId = CoreState.sessionId;
        String deviceToken = getString(database, 2);
        if (!TextUtils.isEmpty(deviceToken)) {
            CoreState.deviceToken = deviceToken.equals(placeholder) ? null : deviceToken;
        }
        String regId = getString(database, 46);
        if (!TextUtils.isEmpty(regId)) {
            CoreState.regId = regId.equals(placeholder) ? null : regId;
        }
        String secondaryToken = getString(database, 48);
        if (!TextUtils.isEmpty(secondaryToken)) {
            CoreState.secondaryToken = secondaryToken.equals(placeholder) ? null : secondaryToken;
        }
        String appSecret = getString(database, 51);
        if (!TextUtils.isEmpty(appSecret)) {
            CoreState.appSecret = !appSecret.equals(placeholder) ? appSecret : nullValue;
        }
    }

    /**
     * Builds a new session id from the device id. A device id that is empty or at most 8
     * characters is replaced by a prefixed base: below API 26 it uses the DeviceInfo identifier,
     * otherwise a digest of 15 random digits, the app id and a random UUID. If the digest throws,
     * 15 random digits are used instead. The id is prefix + base + separator + current
     * milliseconds.
     */
    public static void generateSessionId() {
        String base = CoreState.deviceId;
        boolean empty = TextUtils.isEmpty(base);
        String errorTag = XorStringDecoder.decode("").intern();
        if (empty || base.length() <= 8) {
            int sdk = Build.VERSION.SDK_INT;
            String prefix = XorStringDecoder.decode("").intern();
            if (sdk < 26) {
                base = new StringBuilder(prefix).append(DeviceInfo.getDeviceIdentifier()).toString();
            } else {
                try {
                    base = new StringBuilder(prefix).append(PreferenceStore.digest(randomDigits() + CoreState.appId + UUID.randomUUID())).toString();
                } catch (Throwable t) {
                    AppLog.log(LOG_PREFIX + errorTag + t.toString());
                    base = new StringBuilder(prefix).append(randomDigits()).toString();
                }
            }
        }
        CoreState.sessionId = new StringBuilder(XorStringDecoder.decode("").intern()).append(base)
                .append(XorStringDecoder.decode("").intern()).append(System.currentTimeMillis()).toString();
        // An id of 63 characters is kept as it is; from 64 characters on it is cut to its first
        // 62, so a 70-character id loses its last 8 characters, which are part of the millisecond
        // time.
        if (CoreState.sessionId.length() >= 64) {
            try {
                CoreState.sessionId = CoreState.sessionId.substring(0, 62);
            } catch (Throwable t) {
                AppLog.log(LOG_PREFIX + errorTag + t.toString());
            }
        }
    }

    /**
     * Reads the plain device token row; an empty value leaves the current token, and the
     * placeholder clears it to null.
     */
    private static void loadDeviceToken(SQLiteDatabase database) {
        String deviceToken = getString(database, 2);
        if (!TextUtils.isEmpty(deviceToken)) {
            CoreState.deviceToken = deviceToken.equals(XorStringDecoder.decode("").intern()) ? null : deviceToken;
        }
    }

    /**
     * Queues a write only when the value changes; otherwise it returns false. The task stores
     * CoreState.heartbeat as it is when the task runs, not the argument, so a newer value set
     * before then is the one persisted.
     */
    private boolean setHeartbeat(long heartbeat) {
        if (heartbeat != CoreState.heartbeat) {
            CoreState.heartbeat = heartbeat;
            // The result is whatever TaskExecutor.submit reports for the queued task, so true
            // means the task was accepted, not that the row was written.
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 8, String.valueOf(CoreState.heartbeat));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Loads the plain app secret row with the same rules as the other string loaders: an empty
     * value leaves the field unchanged, and the placeholder sets it to null.
     */
    private static void loadAppSecretFromDb(SQLiteDatabase database) {
        String appSecret = getString(database, 51);
        if (!TextUtils.isEmpty(appSecret)) {
            CoreState.appSecret = appSecret.equals(XorStringDecoder.decode("").intern()) ? null : appSecret;
        }
    }

    /**
     * Unlike setHeartbeat, this returns true on any change, whatever submit reports; it returns
     * false only when the value is the same.
     */
    private boolean setSessionTime(long sessionTime) {
        if (CoreState.sessionTime != sessionTime) {
            CoreState.sessionTime = sessionTime;
            TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 12, String.valueOf(CoreState.sessionTime));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * No change check: every call queues a write of the captured argument, and the row is stored
     * as plain text.
     */
    private boolean setCid(String cid) {
        CoreState.cid = cid;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 52, cid);
            }
        }, false, true);
    }

    /**
     * Writes the crypt key row with the same scheme that loadKeyFromDb reads back: the key is
     * encrypted with a digest of the package name. This uses CoreState.context while the reader
     * uses AppContext.context, so both must give the same package name for the key to be found
     * again.
     */
    private void startPersist() {
        TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putBlob(database, 25, CryptoUtil.encrypt(CoreState.cryptKey.getBytes(),
                        PreferenceStore.digest(CoreState.context.getPackageName())));
            }
        }, false, true);
    }

    /**
     * Loads the plain reg id row; an empty value leaves CoreState.regId, and the placeholder sets
     * it to null.
     */
    private static void loadRegIdFromDb(SQLiteDatabase database) {
        String regId = getString(database, 46);
        if (!TextUtils.isEmpty(regId)) {
            CoreState.regId = regId.equals(XorStringDecoder.decode("").intern()) ? null : regId;
        }
    }

    /**
     * Change-guarded like setHeartbeat: an unchanged value returns false, and the task writes the
     * field's value at run time as decimal text.
     */
    private boolean setMaxVersion(long maxVersion) {
        if (CoreState.maxVersion != maxVersion) {
            CoreState.maxVersion = maxVersion;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 16, String.valueOf(CoreState.maxVersion));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encrypts the platform-default bytes of the string with CryptoHelper; the string must not be
     * null, since getBytes is called on it directly.
     */
    private static byte[] encryptToBytes(String str) {
        return CryptoHelper.encrypt(str.getBytes());
    }

    /**
     * Saves the config, then rewrites the text file when it is missing or holds 5 characters or
     * fewer; onLoad uses the same threshold when it accepts a device token from that file.
     */
    private static void ensureDeviceInfo() {
        FileHelper.saveConfig();
        String content = FileHelper.readTextFile();
        if (content == null || content.length() <= 5) {
            FileHelper.writeTextFile();
        }
    }

    /**
     * Loads the plain secondary token row; an empty value leaves the field, and the placeholder
     * clears it to null.
     */
    private static void loadSecondaryId(SQLiteDatabase database) {
        String secondaryToken = getString(database, 48);
        if (!TextUtils.isEmpty(secondaryToken)) {
            CoreState.secondaryToken = secondaryToken.equals(XorStringDecoder.decode("").intern()) ? null : secondaryToken;
        }
    }

    /**
     * Change-guarded: the row is queued only when the number differs, and the task stores the
     * field's value as it is when the task runs.
     */
    private boolean setSessionNumber(long sessionNumber) {
        if (CoreState.sessionNumber != sessionNumber) {
            CoreState.sessionNumber = sessionNumber;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 32, String.valueOf(CoreState.sessionNumber));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * An empty or null key is rejected with false and nothing stored; otherwise the key is held in
     * memory and queued as an encrypted blob in row 19.
     */
    private boolean setAppKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        CoreState.appKey = key;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putBlob(database, 19, PushConfigStore.encryptToBytes(CoreState.appKey));
            }
        }, false, true);
    }

    /**
     * Returns exactly 15 decimal digits, each 0 to 9; leading zeros are kept, so a value such as
     * 004819... keeps its length of 15.
     */
    private static String randomDigits() {
        StringBuilder builder = new StringBuilder();
        long seed = new Random().nextLong();
        // Math.abs of Long.MIN_VALUE stays negative, but Random accepts any long seed, so every
        // seed still works.
        Random random = new Random(Math.abs(seed));
        for (int index = 0; index < 15; index++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Despite the name, this reads row 3 into CoreState.sessionId, with the same empty and
     * placeholder rules as the other loaders.
     */
    private static void loadDeviceId(SQLiteDatabase database) {
        String sessionId = getString(database, 3);
        if (!TextUtils.isEmpty(sessionId)) {
            CoreState.sessionId = sessionId.equals(XorStringDecoder.decode("").intern()) ? null : sessionId;
        }
        String currentSessionId = CoreState.sessionId;
    }

    /**
     * No change check and no encryption: the app secret is queued as plain text in row 51, and the
     * task reads CoreState.appSecret when it runs.
     */
    private boolean setAppSecret(String secret) {
        CoreState.appSecret = secret;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 51, CoreState.appSecret);
            }
        }, false, true);
    }

    /**
     * Starts a fresh identity. The session id is cleared so generateSessionId builds a new one,
     * which is then queued for saving. resetIdentity then clears the timestamp and client id and
     * queues their rows. Finally the retry count is zeroed and NetworkCheckTask gets the current
     * elapsed-realtime clock.
     */
    private static void resetAndRegister() {
        String oldClientId = CoreState.clientId;
        AppLog.log(LOG_PREFIX
                + XorStringDecoder.decode("")
                .intern() + CoreState.clientId);
        CoreState.sessionId = null;
        // The new id must exist before saveSessionId is called, because that task stores the value
        // captured here, not a later one.
        generateSessionId();
        PushConfigStore store = getInstance();
        String newSessionId = CoreState.sessionId;
        store.saveSessionId(newSessionId);
        getInstance().resetIdentity();
        CoreState.retryCount = 0;
        NetworkCheckTask.getInstance().lastElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Loads the encrypted timestamp row on its own; text that is not a number is swallowed and
     * leaves the previous timestamp.
     */
    private static void loadTimestampFromDb(SQLiteDatabase database) {
        byte[] timestampBytes = getBlob(database, 1);
        if (timestampBytes != null) {
            try {
                String text = new String(timestampBytes);
                CoreState.timestamp = text.equals("") ? 0L : Long.parseLong(text);
            } catch (Exception ignored) {
            }
            AppLog.log(LOG_PREFIX
                    + XorStringDecoder.decode("")
                    .intern() + CoreState.timestamp);
        }
    }

    /**
     * The argument must be non-null, since equals is called on it. It returns true on any change,
     * whatever submit reports.
     */
    private boolean setSessionKey(String value) {
        if (!value.equals(CoreState.sessionKey)) {
            CoreState.sessionKey = value;
            TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 13, CoreState.sessionKey);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Decrypts row 20 into both the saved and the live client id; the placeholder turns both into
     * null, and a missing row leaves them untouched.
     */
    private static void loadClientIdFromDb(SQLiteDatabase database) {
        byte[] clientIdBytes = getBlob(database, 20);
        if (clientIdBytes != null) {
            String clientId = new String(clientIdBytes);
            if (clientId.equals(XorStringDecoder.decode("").intern())) {
                clientId = null;
            }
            CoreState.savedClientId = clientId;
            CoreState.clientId = clientId;
            AppLog.log(LOG_PREFIX
                    + XorStringDecoder.decode("")
                    .intern() + clientId);
        }
    }

    /**
     * Stores the captured argument, so a later change to CoreState.sessionId does not alter what
     * this task writes.
     */
    private boolean saveSessionId(String value) {
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 3, value);
            }
        }, false, true);
    }

    /**
     * Database load callback. It loads the key, reads every row and sets the matching CoreState
     * field, then fills missing identity values from files or by generating them and writes those
     * back to the database directly. Finally it rewrites the core rows when needsFlush is set.
     * Numeric rows that fail to parse throw out of the loop; the outer catch swallows this, so the
     * remaining rows are not read.
     */
    @Override
    public final void onLoad(SQLiteDatabase database) {
        String placeholder = XorStringDecoder.decode("").intern();
        // The key is loaded before the query, because each blob row in the loop is decrypted with
        // it.
        loadKeyFromDb(database);
        Cursor cursor = null;
        try {
            // Reads the id and value columns of all rows, ordered by the decoded order clause, so
            // when an id occurs in several rows the last one read wins.
            cursor = database.query(XorStringDecoder.decode("")
                            .intern(),
                    new String[]{XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern()}, null, null, null,
                    null, XorStringDecoder.decode("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String string;
                    byte[] bytes;
                    try {
                        // these ids hold encrypted blobs, all others plain strings
                        if (id != 1 && id != 14 && id != 19 && id != 20 && id != 25 && id != 22 && id != 23
                                && id != 31 && id != 30 && id != 49 && id != 50) {
                            string = cursor.getString(1);
                            bytes = null;
                        } else {
                            // A null blob is left null and skipped below; otherwise it is
                            // decrypted with the key that was just loaded.
                            bytes = cursor.getBlob(1);
                            if (bytes != null) {
                                bytes = CryptoUtil.decrypt(bytes, CoreState.cryptKey);
                            }
                            string = null;
                        }
                    } catch (Throwable t) {
                        // A row whose value cannot be read or decrypted is logged and skipped, and
                        // the loop goes on with the next row.
                        AppLog.log(LOG_PREFIX + XorStringDecoder.decode("").intern() + t.toString());
                        continue;
                    }
                    // A null value leaves the field at its earlier value instead of clearing it.
                    if (bytes == null && string == null) {
                        continue;
                    }
                    switch (id) {
                        case 1: {
                            String text = new String(bytes);
                            try {
                                // The timestamp is the only numeric row with its own catch: bad
                                // text sets it to 0 instead of ending the loop.
                                CoreState.timestamp = text.equals(placeholder) ? 0L : Long.parseLong(text);
                            } catch (Exception e) {
                                CoreState.timestamp = 0L;
                            }
                            long timestamp = CoreState.timestamp;
                            break;
                        }
                        case 2:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.deviceToken = string;
                            break;
                        case 3:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.sessionId = string;
                            break;
                        case 4:
                            // Here the placeholder counts as true, so a stored placeholder keeps
                            // the service enabled, unlike row 40, where the placeholder means off.
                            CoreState.serviceEnabled = string.equals(placeholder) || Boolean.parseBoolean(string);
                            break;
                        case 6:
                            CoreState.lastPing = string.equals(placeholder) ? 0L : Long.parseLong(string);
                            break;
                        case 8:
                            CoreState.heartbeat = string.equals(placeholder) ? 0L : Long.parseLong(string);
                            break;
                        case 11:
                            CoreState.pushTimestamp = string.equals(placeholder) ? 0L
                                    : Long.parseLong(string);
                            break;
                        case 12:
                            CoreState.sessionTime = string.equals(placeholder) ? 0L
                                    : Long.parseLong(string);
                            break;
                        case 13:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.sessionKey = string;
                            break;
                        case 14:
                            CoreState.deviceSalt = new String(bytes);
                            break;
                        case 15:
                            // The placeholder leaves pushOn unchanged; other text sets it through
                            // Boolean.parseBoolean, so anything but true in any letter case gives
                            // false.
                            if (!string.equals(placeholder)) {
                                CoreState.pushOn = Boolean.parseBoolean(string);
                                boolean serviceEnabled = CoreState.serviceEnabled;
                            }
                            break;
                        case 16:
                            CoreState.maxVersion = string.equals(placeholder) ? 0L
                                    : Long.parseLong(string);
                            break;
                        case 17:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.connectionId = string;
                            break;
                        case 18:
                            CoreState.connectionType = string.equals(placeholder) ? 0
                                    : Integer.parseInt(string);
                            break;
                        case 19: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.appKey = text;
                            break;
                        }
                        // Both fields are set, matching loadClientIdFromDb, so the later checks
                        // start with the saved copy equal to the live id.
                        case 20: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.savedClientId = text;
                            CoreState.clientId = text;
                            break;
                        }
                        case 21:
                            CoreState.lastActiveTime = string.equals(placeholder) ? 0L
                                    : Long.parseLong(string);
                            break;
                        case 22: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.pendingToken = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.pendingToken);
                            break;
                        }
                        case 23: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.pendingSecret = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.pendingSecret);
                            break;
                        }
                        case 30: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.pendingAlias = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.pendingAlias);
                            break;
                        }
                        case 31: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.pendingAliasSet = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.pendingAliasSet);
                            break;
                        }
                        case 32:
                            CoreState.sessionNumber = string.equals(placeholder) ? 0L
                                    : Long.parseLong(string);
                            break;
                        // Anything other than a true value turns the switch off. When it is on,
                        // the polling task is started at load time.
                        case 40: {
                            boolean on;
                            if (!string.equals(placeholder) && Boolean.parseBoolean(string)) {
                                on = true;
                            } else {
                                on = false;
                            }
                            PushConfigHolder.Holder.getInstance().enabled = on;
                            AppLog.log(XorStringDecoder.decode("")
                                    .intern().concat(String.valueOf(on)));
                            if (on) {
                                PollingTask.InstanceHolder.getInstance().start();
                            }
                            break;
                        }
                        case 46:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.regId = string;
                            break;
                        case 47:
                            CoreState.appStatus = string.equals(placeholder) ? 0
                                    : Integer.parseInt(string);
                            break;
                        case 48:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.secondaryToken = string;
                            break;
                        case 49: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.tagSet = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.tagSet);
                            break;
                        }
                        case 50: {
                            String text = new String(bytes);
                            if (text.equals(placeholder)) {
                                text = null;
                            }
                            CoreState.tagSetAdd = text;
                            AppLog.log(LOG_PREFIX
                                    + XorStringDecoder.decode("")
                                    .intern() + CoreState.tagSetAdd);
                            break;
                        }
                        case 51:
                            if (string.equals(placeholder)) {
                                string = null;
                            }
                            CoreState.appSecret = string;
                            break;
                        case 52:
                            // The comparison is written with placeholder first, so a null string
                            // here is tolerated, although null values were already skipped above.
                            if (placeholder.equals(string)) {
                                string = null;
                            }
                            CoreState.cid = string;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A zero timestamp falls back to the long saved by FileHelper; a non-zero value is adopted
        // and written back encrypted, so the next load finds it in the table.
        if (CoreState.timestamp == 0L) {
            long savedTimestamp = FileHelper.readSavedLong();
            if (savedTimestamp != 0L) {
                CoreState.timestamp = savedTimestamp;
                putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(savedTimestamp).getBytes()));
            }
        }
        // A missing client id falls back to the value saved in a file, which is copied into both
        // fields and written back encrypted to row 20.
        if (CoreState.clientId == null) {
            String savedClientId = FileHelper.readSavedValue();
            if (savedClientId != null) {
                CoreState.savedClientId = savedClientId;
                CoreState.clientId = savedClientId;
                putBlob(database, 20, CryptoHelper.encrypt(CoreState.clientId.getBytes()));
            }
        }
        // With no client id but a known timestamp, the saved id becomes a digest of the timestamp
        // text. The write that follows reads CoreState.clientId, so it relies on setTimestamp
        // leaving that field non-null.
        if (CoreState.clientId == null && CoreState.timestamp != 0L) {
            CoreState.savedClientId = PreferenceStore.digest(String.valueOf(CoreState.timestamp));
            CoreState.setTimestamp(CoreState.timestamp);
            putBlob(database, 20, CryptoHelper.encrypt(CoreState.clientId.getBytes()));
        }
        String currentClientId = CoreState.clientId;
        // A client id equal to a decoded marker, or one not matching the decoded pattern, is
        // replaced. With a timestamp, saveIdentity re-derives and persists it; without one, the id
        // becomes the placeholder and the timestamp 0.
        if (XorStringDecoder.decode("")
                .intern().equals(currentClientId) || CoreState.clientId != null
                && !CoreState.clientId.matches(XorStringDecoder.decode("")
                .intern())) {
            if (CoreState.timestamp != 0L) {
                getInstance().saveIdentity(CoreState.timestamp);
                CoreState.savedClientId = CoreState.clientId;
                FileHelper.saveConfig();
            } else {
                CoreState.savedClientId = null;
                CoreState.clientId = placeholder;
                CoreState.timestamp = 0L;
            }
        }
        // A missing or placeholder salt is replaced with a newly generated one and stored
        // encrypted in row 14, so it is generated only once per table.
        if (TextUtils.isEmpty(CoreState.deviceSalt) || placeholder.equals(CoreState.deviceSalt)) {
            CoreState.deviceSalt = PreferenceStore.generate();
            putBlob(database, 14, CryptoHelper.encrypt(CoreState.deviceSalt.getBytes()));
        }
        // The device token from the text file is used only when none was loaded and the file value
        // is longer than 5 characters; a 5-character value is ignored.
        String savedDeviceToken = FileHelper.readTextFile();
        if (CoreState.deviceToken == null && savedDeviceToken != null && savedDeviceToken.length() > 5) {
            CoreState.deviceToken = savedDeviceToken;
            putString(database, 2, CoreState.deviceToken);
        }
        // A session id is generated only when none was loaded, and it is stored at once so that
        // later loads keep it.
        if (CoreState.sessionId == null) {
            generateSessionId();
            putString(database, 3, CoreState.sessionId);
            String generatedSessionId = CoreState.sessionId;
        }
        // The flush rewrites only non-empty values, so it never overwrites a stored row with an
        // empty one; the crypt key is written first with the package-name digest scheme.
        if (needsFlush) {
            needsFlush = false;
            if (!TextUtils.isEmpty(CoreState.cryptKey)) {
                putBlob(database, 25, CryptoUtil.encrypt(CoreState.cryptKey.getBytes(), PreferenceStore.digest(CoreState.context.getPackageName())));
            }
            if (CoreState.timestamp != 0L) {
                putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(CoreState.timestamp).getBytes()));
            }
            if (!TextUtils.isEmpty(CoreState.clientId)) {
                putBlob(database, 20, CryptoHelper.encrypt(CoreState.clientId.getBytes()));
            }
            // The same more-than-5-character rule as the file fallback applies, so a short token
            // stays only in memory.
            if (!TextUtils.isEmpty(CoreState.deviceToken) && CoreState.deviceToken.length() > 5) {
                putString(database, 2, CoreState.deviceToken);
            }
            if (!TextUtils.isEmpty(CoreState.sessionId)) {
                putString(database, 3, CoreState.sessionId);
            }
            if (!TextUtils.isEmpty(CoreState.regId)) {
                putString(database, 46, CoreState.regId);
            }
            if (!TextUtils.isEmpty(CoreState.appSecret)) {
                putString(database, 51, CoreState.appSecret);
            }
            if (!TextUtils.isEmpty(CoreState.secondaryToken)) {
                putString(database, 48, CoreState.secondaryToken);
            }
        }
    }

    /**
     * No change check: every call queues a write of the type as decimal text, and the task reads
     * the field when it runs.
     */
    public final boolean setConnectionType(int type) {
        CoreState.connectionType = type;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 18, String.valueOf(CoreState.connectionType));
            }
        }, false, true);
    }

    /**
     * CoreState.setTimestamp runs first. The task then writes rows 1 and 20 from CoreState as they
     * are at run time, and saves the config file afterwards.
     */
    public final boolean saveIdentity(long timestamp) {
        CoreState.setTimestamp(timestamp);
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putBlob(database, 1, CryptoHelper.encrypt(String.valueOf(CoreState.timestamp).getBytes()));
                PushConfigStore.getInstance();
                PushConfigStore.putBlob(database, 20, PushConfigStore.encryptToBytes(CoreState.clientId));
                FileHelper.saveConfig();
            }
        }, false, true);
    }

    /**
     * Stores the token in plain row 2, then rewrites the text file when it is missing or holds 5
     * characters or fewer, so an existing longer file is kept.
     */
    public final boolean setDeviceToken(String deviceToken) {
        CoreState.deviceToken = deviceToken;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 2, CoreState.deviceToken);
                String content = FileHelper.readTextFile();
                if (content == null || content.length() <= 5) {
                    FileHelper.writeTextFile();
                }
            }
        }, false, true);
    }

    /**
     * Empty values are rejected. When added is true, the value goes to pendingAliasSet and row 31;
     * otherwise it goes to pendingAlias and row 30. A value equal to the current one returns false
     * without a write. The placeholder is held as null in memory but stored encrypted as the
     * placeholder, which onLoad turns back into null.
     */
    public final boolean setAliasOrTag(String value, boolean added) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String nullValue = null;
        String placeholder = XorStringDecoder.decode("").intern();
        TaskExecutor executor;
        DbTask task;
        if (added) {
            if (value.equals(CoreState.pendingAliasSet)) {
                return false;
            }
            CoreState.pendingAliasSet = !value.equals(placeholder) ? value : nullValue;
            executor = TaskExecutor.getInstance();
            task = new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putBlob(database, 31, PushConfigStore.encryptToBytes(value));
                }
            };
        } else {
            if (value.equals(CoreState.pendingAlias)) {
                return false;
            }
            CoreState.pendingAlias = !value.equals(placeholder) ? value : nullValue;
            executor = TaskExecutor.getInstance();
            task = new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putBlob(database, 30, PushConfigStore.encryptToBytes(value));
                }
            };
        }
        return executor.submit(task, false, true);
    }

    /**
     * Change-guarded. Switching off also calls AppLog.disableLog, while switching on makes no
     * logging call, so logging stays off after a later re-enable.
     */
    public final boolean setPushEnabled(boolean enabled) {
        if (CoreState.pushOn != enabled) {
            CoreState.pushOn = enabled;
            if (!enabled) {
                AppLog.disableLog();
            }
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 15, String.valueOf(CoreState.pushOn));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Nothing is held between load and save, so there is nothing to release.
     */
    @Override
    public final void onRelease() {
    }

    /**
     * Writes a fixed set of rows synchronously to the given database. Blob rows are encrypted with
     * CryptoUtil and CoreState.cryptKey, and the key row uses the package-name digest. Both
     * clientId and cryptKey must be non-null, since getBytes is called on them.
     */
    @Override
    public final void onSave(SQLiteDatabase database) {
        byte[] timestampBytes = CryptoUtil.encrypt(String.valueOf(CoreState.timestamp).getBytes(), CoreState.cryptKey);
        long timestamp = CoreState.timestamp;
        putBlob(database, 1, timestampBytes);
        putString(database, 4, String.valueOf(CoreState.serviceEnabled));
        putString(database, 8, String.valueOf(CoreState.heartbeat));
        putString(database, 32, String.valueOf(CoreState.sessionNumber));
        putString(database, 3, CoreState.sessionId);
        putString(database, 11, String.valueOf(CoreState.pushTimestamp));
        putString(database, 12, String.valueOf(CoreState.sessionTime));
        putBlob(database, 20, CryptoUtil.encrypt(CoreState.clientId.getBytes(), CoreState.cryptKey));
        putString(database, 2, CoreState.deviceToken);
        putBlob(database, 25, CryptoUtil.encrypt(CoreState.cryptKey.getBytes(), PreferenceStore.digest(CoreState.context.getPackageName())));
    }

    /**
     * Change-guarded: the task stores the field as decimal text, and an unchanged status returns
     * false.
     */
    public final boolean setAppStatus(int appStatus) {
        if (CoreState.appStatus != appStatus) {
            CoreState.appStatus = appStatus;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 47, String.valueOf(CoreState.appStatus));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Logs the new time and queues the captured argument for row 21, with no change check.
     */
    public final boolean setLastActiveTime(long time) {
        CoreState.lastActiveTime = time;
        AppLog.log(LOG_PREFIX
                + XorStringDecoder.decode("")
                .intern() + time);
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 21, String.valueOf(time));
            }
        }, false, true);
    }

    /**
     * No change check: the reg id is queued as plain text, and a null value is stored as SQL NULL,
     * which onLoad skips.
     */
    public final boolean setRegId(String regId) {
        CoreState.regId = regId;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 46, CoreState.regId);
            }
        }, false, true);
    }

    /**
     * Null is rejected, but an empty string is accepted, unlike setAliasOrTag. When retry is true,
     * the tag goes to pendingSecret and row 23; otherwise it goes to pendingToken and row 22. The
     * placeholder becomes null in memory but is stored encrypted as is.
     */
    public final boolean setPendingTag(String tag, boolean retry) {
        if (tag == null) {
            return false;
        }
        String nullValue = null;
        String placeholder = XorStringDecoder.decode("").intern();
        TaskExecutor executor;
        DbTask task;
        if (retry) {
            if (tag.equals(CoreState.pendingSecret)) {
                return false;
            }
            CoreState.pendingSecret = !tag.equals(placeholder) ? tag : nullValue;
            executor = TaskExecutor.getInstance();
            task = new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putBlob(database, 23, PushConfigStore.encryptToBytes(tag));
                }
            };
        } else {
            if (tag.equals(CoreState.pendingToken)) {
                return false;
            }
            CoreState.pendingToken = !tag.equals(placeholder) ? tag : nullValue;
            executor = TaskExecutor.getInstance();
            task = new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putBlob(database, 22, PushConfigStore.encryptToBytes(tag));
                }
            };
        }
        return executor.submit(task, false, true);
    }

    /**
     * Stores the flag in row 40, which onLoad reads into PushConfigHolder and uses to start
     * polling; the in-memory holder is not changed here.
     */
    public final boolean saveBooleanSetting(boolean enabled) {
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 40, String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * Clears the timestamp to 0 and sets the client id to a decoded constant, then queues
     * persistAll so rows 1 and 20 follow.
     */
    public final boolean resetIdentity() {
        CoreState.timestamp = 0L;
        CoreState.clientId = XorStringDecoder.decode("").intern();
        return persistAll();
    }

    /**
     * Change-guarded: an unchanged time returns false, and the task writes the field's value at
     * run time.
     */
    public final boolean setPushTimestamp(long time) {
        if (CoreState.pushTimestamp != time) {
            CoreState.pushTimestamp = time;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 11, String.valueOf(CoreState.pushTimestamp));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * No change check: the token is queued as plain text in row 48 from the field at run time.
     */
    public final boolean setSecondaryToken(String token) {
        CoreState.secondaryToken = token;
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 48, CoreState.secondaryToken);
            }
        }, false, true);
    }

    /**
     * Null is rejected. When added is true and the value differs from tagSetAdd, the value is set
     * there and written to row 50. When added is true and the value is equal, it returns false.
     * When added is false, an equal tagSet returns false; otherwise tagSet is set and the value is
     * written to row 49.
     */
    public final boolean setTagAlias(String value, boolean added) {
        if (value == null) {
            return false;
        }
        String stored;
        if (value.equals(XorStringDecoder.decode("").intern())) {
            stored = null;
        } else {
            stored = value;
        }
        if (added && !TextUtils.equals(CoreState.tagSetAdd, value)) {
            CoreState.tagSetAdd = stored;
        } else {
            if (added || TextUtils.equals(CoreState.tagSet, value)) {
                return false;
            }
            CoreState.tagSet = stored;
        }
        AppLog.log(LOG_PREFIX
                + XorStringDecoder.decode("")
                .intern() + added
                + XorStringDecoder.decode("")
                .intern() + value);
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                // The original value is encrypted and stored even when memory holds null for the
                // placeholder, as in the other pending setters.
                PushConfigStore.putBlob(database, added ? 50 : 49, PushConfigStore.encryptToBytes(value));
            }
        }, false, true);
    }

    /**
     * Queues one task that writes the device token, the timestamp and the client id, then runs
     * ensureDeviceInfo; the client id must be non-null by then, since encryptToBytes calls
     * getBytes on it.
     */
    public final boolean persistAll() {
        return TaskExecutor.getInstance().submit(new DbTask() {
            @Override
            public final void execute() {
                PushConfigStore.getInstance();
                PushConfigStore.putString(database, 2, CoreState.deviceToken);
                PushConfigStore.putBlob(database, 1, PushConfigStore.encryptToBytes(String.valueOf(CoreState.timestamp)));
                PushConfigStore.putBlob(database, 20, PushConfigStore.encryptToBytes(CoreState.clientId));
                PushConfigStore.ensureDeviceInfo();
            }
        }, false, true);
    }

    // the day and count of alias commands (the store has no key for them: kept in memory)
    public final void setSendDate(String date) {
        CoreState.sendDate = date;
    }

    public final void setSendCount(int count) {
        CoreState.sendCount = count;
    }

    /**
     * Change-guarded: a new ping time is queued as decimal text, and an unchanged one returns
     * false.
     */
    public final boolean setLastPing(long time) {
        if (CoreState.lastPing != time) {
            CoreState.lastPing = time;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 6, String.valueOf(CoreState.lastPing));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * The id must be non-null because equals is called on it; a changed id is queued for row 17,
     * and an unchanged one returns false.
     */
    public final boolean setConnectionId(String id) {
        if (!id.equals(CoreState.connectionId)) {
            CoreState.connectionId = id;
            return TaskExecutor.getInstance().submit(new DbTask() {
                @Override
                public final void execute() {
                    PushConfigStore.getInstance();
                    PushConfigStore.putString(database, 17, String.valueOf(CoreState.connectionId));
                }
            }, false, true);
        }
        return false;
    }
}
