/*
 * Reads server lists, app key, secret and app id from the manifest meta-data, hands the server
 * lists to ServerManager, then resolves a client id. The id comes from the in-memory value, the
 * preference store's fetchedId or the encoded id file. Failing those, a locally generated id from
 * preferences, an id read from database, shared preferences or file, or a newly hashed one is
 * used. A locally resolved id goes to ConfigFetcher, whose asynchronous result replaces clientId,
 * notifies callbacks when it differs, clears them and persists the id. All state is static, so
 * initialize should run before registerCallback reports a meaningful id.
 */
package com.getui.gtc.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.DbStore;
import com.getui.gtc.cache.FileStore;
import com.getui.gtc.db.CacheManager;
import com.getui.gtc.db.PrefStore;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.codec.FileMover;
import com.getui.gtc.util.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Reads the build-in config and resolves the client id, notifying registered callbacks.
 */
public final class ClientIdManager {
    /**
     * Defaults to the package name; initialize replaces it only with the first non-empty value
     * among several meta-data keys.
     */
    public static String appId = GtcProvider.context().getPackageName();
    public static String appKey = XorStringDecoder.decode("").intern();
    public static String appSecret = XorStringDecoder.decode("").intern();
    /**
     * Delimited server lists from meta-data; initialize splits each one on d, and a null value
     * falls back to a built-in list.
     */
    public static String primaryServers;
    public static String secondaryServers;
    public static String tertiaryServers;

    /**
     * Volatile because the asynchronous fetch callback writes it while other code reads it.
     */
    public static volatile String clientId;
    /**
     * Locally created id, or the preference store's localId; used only when no fetched id exists.
     */
    public static String generatedId;
    /**
     * Id found in database, shared preferences or file; stored even when empty, so an empty result
     * is looked up again on the next call.
     */
    public static String cachedId;

    /**
     * Filled by registerCallback and emptied after the first fetch result is handled.
     */
    private final static List<GtcIdCallback> callbacks = new ArrayList<>();

    /**
     * Config parsing runs before id resolution because a failing server-list fallback rethrows and
     * ends the method before any id is resolved.
     */
    public static void initialize() {
        // parse build-in config
        String k = XorStringDecoder.decode("").intern();
        // k, v and m are the map keys for the three server lists, and d is the regex they are
        // split on; d is reassigned later as a separator for the hash input.
        String v = XorStringDecoder.decode("").intern();
        String m = XorStringDecoder.decode("").intern();
        String d = XorStringDecoder.decode("").intern();

        try {
            ApplicationInfo info = GtcProvider.context().getPackageManager()
                    .getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);

            // With no meta-data bundle, every field keeps its default.
            if (info.metaData != null) {
                String id1 = info.metaData.getString(XorStringDecoder.decode("").intern());
                // Each override applies only to a non-empty value, so an absent key never clears
                // an existing value. The meta-data key read second feeds tertiaryServers and the
                // third feeds secondaryServers.
                if (!TextUtils.isEmpty(id1)) {primaryServers = id1;}

                String id2 = info.metaData.getString(XorStringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(id2)) {tertiaryServers = id2;}

                String id3 = info.metaData.getString(XorStringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(id3)) {secondaryServers = id3;}

                String ak = info.metaData.getString(XorStringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(ak)) {appKey = ak;}

                String as = info.metaData.getString(XorStringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(as)) {appSecret = as;}

                // The local appId shadows the static field, hence the qualified
                // ClientIdManager.appId below. Keys are tried in order and the first non-empty one
                // wins; each else branch stores that hit.
                String appId = info.metaData.getString(XorStringDecoder.decode("").intern());
                if (TextUtils.isEmpty(appId)) {
                    appId = info.metaData.getString(XorStringDecoder.decode("").intern());
                    if (TextUtils.isEmpty(appId)) {
                        appId = info.metaData.getString(XorStringDecoder.decode("").intern());
                        if (TextUtils.isEmpty(appId)) {
                            appId = info.metaData.getString(XorStringDecoder.decode("").intern());
                            if (TextUtils.isEmpty(appId)) {
                                // The short-circuit chain assigns appId for each key in turn and
                                // stops at the first non-empty one, which the else branch stores.
                                if (TextUtils.isEmpty(appId) && (TextUtils.isEmpty(appId = info.metaData.getString(XorStringDecoder.decode("").intern())))
                                        && (TextUtils.isEmpty(appId = info.metaData.getString(XorStringDecoder.decode("").intern())))
                                        && (TextUtils.isEmpty(appId = info.metaData.getString(XorStringDecoder.decode("").intern())))
                                        && (TextUtils.isEmpty(appId = info.metaData.getString(XorStringDecoder.decode("").intern())))) {
                                    // The last key counts only if non-empty; otherwise appId stays
                                    // the package name.
                                    String appIdNoStar = info.metaData.getString(XorStringDecoder.decode("").intern());
                                    if (!TextUtils.isEmpty(appIdNoStar)) {
                                        ClientIdManager.appId = appIdNoStar;
                                    }
                                } else {
                                    ClientIdManager.appId = appId;
                                }
                            } else {
                                ClientIdManager.appId = appId;
                            }
                        } else {
                            ClientIdManager.appId = appId;
                        }
                    } else {
                        ClientIdManager.appId = appId;
                    }
                } else {
                    ClientIdManager.appId = appId;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as an unknown package, is logged and parsing goes on with the
            // defaults.
            LogHelper.logError(e);
        }

        Map<String, List<String>> configMap = new HashMap<>();
        try {
            // split throws on a null field, which selects the built-in fallback. If the fallback
            // also fails, an empty list is stored under the key and the error propagates. For
            // example, "a,b" with a comma delimiter gives ["a","b"].
            configMap.put(m, Arrays.asList(primaryServers.split(d)));
        } catch (Throwable e) {
            List<String> fallback;
            try {
                fallback = Arrays.asList(XorStringDecoder.decode("").intern().split(d));
            } catch (Throwable e1) {
                configMap.put(m, Arrays.asList(new String[]{}));
                throw e1;
            }
            configMap.put(m, fallback);
        }
        try {
            configMap.put(v, Arrays.asList(secondaryServers.split(d)));
        } catch (Throwable e) {
            List<String> fallback;
            try {
                fallback = Arrays.asList(XorStringDecoder.decode("").intern().split(d));
            } catch (Throwable e1) {
                configMap.put(v, Arrays.asList(new String[]{}));
                throw e1;
            }
            configMap.put(v, fallback);
        }
        try {
            configMap.put(k, Arrays.asList(tertiaryServers.split(d)));
        } catch (Throwable e) {
            List<String> fallback;
            try {
                fallback = Arrays.asList(XorStringDecoder.decode("").intern().split(d));
            } catch (Throwable e1) {
                configMap.put(k, Arrays.asList(new String[]{}));
                throw e1;
            }
            configMap.put(k, fallback);
        }
        // Built-in servers are registered before updateConfigServerMap runs.
        ServerManager.addBuildInServerMap(configMap);
        ServerManager.updateConfigServerMap();

        // init id
        if (TextUtils.isEmpty(clientId) && TextUtils.isEmpty(clientId = CacheManager.Holder.instance().prefStore.fetchedId)) {
            // Reached only when both the in-memory id and fetchedId are empty; otherwise the
            // assignment in the condition has already left fetchedId in clientId.
            clientId = readIdFile();
        }

        // Only a locally resolved id triggers fetchClientId; an id already fetched or read from
        // the id file is not sent again.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = CacheManager.Holder.instance().prefStore.localId;
            }

            String resolvedId;
            if (TextUtils.isEmpty(generatedId)) {
                String id = cachedId;

                // Sources are tried in order: database, shared preferences, then file.
                if (TextUtils.isEmpty(id)) {
                    Context context = GtcProvider.context();
                    id = DbStore.readFromDatabase(context);
                    if (TextUtils.isEmpty(id)) {
                        id = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE)
                                .getString(XorStringDecoder.decode("").intern(), null);
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = FileStore.readFile(context);
                    }
                    cachedId = id;
                }

                if (!TextUtils.isEmpty(cachedId)) {
                    resolvedId = cachedId;
                } else {
                    // prefix + hash of a random uuid, the current time and the package name
                    String t = XorStringDecoder.decode("").intern() +
                            FileMover.encode(UUID.randomUUID().toString() + (d = XorStringDecoder.decode("").intern()) + System.currentTimeMillis()
                                    + d + GtcProvider.context().getPackageName());
                    // append the last character in hex
                    char last = t.charAt(t.length() - 1);
                    // Integer.toHexString gives two digits for 'f' (0x66), "66", but one digit for
                    // a char below 16, so a decoded string is appended first in that case.
                    if (last < 16) t += XorStringDecoder.decode("").intern();
                    generatedId = t + Integer.toHexString(last);

                    PrefStore prefStore = CacheManager.Holder.instance().prefStore;
                    String localId = generatedId;
                    // The in-memory localId is updated only when putId reports success, keeping it
                    // in step with what was stored.
                    if (prefStore.putId(9, localId)) {
                        prefStore.localId = localId;
                    }
                    resolvedId = generatedId;
                }
            } else {
                resolvedId = generatedId;
            }
            clientId = resolvedId;
            // The server may answer with a different id; the callback then overwrites clientId.
            fetchClientId(resolvedId);
        }
        Log.d(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + clientId);
    }

    /**
     * The callback hears the current clientId at once, which may be null before initialize
     * resolves it. It also stays listed so a changed id from the pending fetch reaches it.
     * Callbacks added after that result are not notified again unless another fetch completes.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (null != callback) {
            callback.onSuccess(clientId);
            callbacks.add(callback);
        }
    }

    private static void fetchClientId(final String clientId0) {
        ConfigFetcher.fetchConfigAsync(clientId0, new ConfigFetcher.ResultCallback() {
            @Override
            public void onResult(String cid) {
                // The server's answer replaces clientId even when it equals the local id.
                clientId = cid;

                // An unchanged id is not re-announced, since each callback already received it at
                // registration.
                if (TextUtils.equals(clientId0, cid)) {
                }
                else {
                    try {
                        Log.d(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + clientId);
                        for (GtcIdCallback callback : callbacks) {
                            callback.onSuccess(clientId);
                        }
                    } catch (Throwable e) {
                        // An exception from one callback ends the loop, so later callbacks in the
                        // list miss that notification.
                        LogHelper.logWarn(e);
                    }
                }
                callbacks.clear();
                // write to disk
                PrefStore prefStore = CacheManager.Holder.instance().prefStore;
                String fetchedId = clientId;
                // The fetched id is persisted first, so the next initialize finds it via fetchedId
                // and skips local generation.
                if (prefStore.putId(4, fetchedId)) {
                    prefStore.fetchedId = fetchedId;
                }
                ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
                FileOutputStream fos = null;
                try {
                    // If the lock is not acquired, the file write is skipped for this result.
                    if (writeLock.tryLock()) {
                        // 判断id存储文件在不在,不在就创建
                        File idFile = new File(getIdFilePath());
                        // createNewFile runs only when the file is absent, so an existing file is
                        // overwritten in place.
                        if(idFile.exists()||idFile.createNewFile()){
                            // 路径存在才写入
                            fos = new FileOutputStream(getIdFilePath());
                            // Bytes are encoded with FileMover; readIdFile reverses this with
                            // FileMover.decode and the same charset.
                            byte[] idByte = FileMover.encode(clientId.getBytes(XorStringDecoder.decode("").intern()));
                            fos.write(idByte);
                        }
                    }
                } catch (Throwable e) {
                    LogHelper.logInfo(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            LogHelper.logInfo(e);
                        }
                    }
                    writeLock.unlock();
                }

            }
        });
    }

    /**
     * Reads the whole id file in 1024-byte chunks, decodes it and returns the string, or null when
     * the file is absent or any step fails.
     */
    private static String readIdFile() {
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;

        File idFile = new File(getIdFilePath());
        try {
            if (idFile.exists()) {
                fis = new FileInputStream(getIdFilePath());
                byte[] buf = new byte[1024];
                int n;
                bos = new ByteArrayOutputStream();
                while (-1 != (n = fis.read(buf))) {
                    bos.write(buf, 0, n);
                }
                byte[] idByte = bos.toByteArray();
                return new String(FileMover.decode(idByte), XorStringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            LogHelper.logInfo(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogHelper.logInfo(e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogHelper.logInfo(e);
                }
            }
        }
        return null;
    }

    /**
     * Builds the id file path: a directory under the external storage path, created if missing,
     * plus the package name and a suffix. Returns null when no context is available.
     */
    private static String getIdFilePath() {
        String idPath = null;
        Context context = GtcProvider.context();
        if (context != null) {
            File sdf = new File(GtcProvider.getSdcardPath() + XorStringDecoder.decode("").intern());
            if (!sdf.exists()) {
                sdf.mkdirs();
            }
            return sdf.getAbsolutePath() + File.separator + context.getPackageName() + XorStringDecoder.decode("").intern();
        }
        return idPath;
    }
}
