/*
 * Runs the SDK's setup and handles later requests on one background HandlerThread, so posted work
 * runs one task at a time in posting order. The constructor first initializes the client id, the
 * config updater and the task scheduler on the calling thread. It then posts this module's own
 * SdkInfo registration, which therefore runs before anything posted afterwards. requestCid,
 * registerSdk and removeEntries post their work to the same handler and return without waiting.
 * Each posted task catches its own exceptions and logs them, so one failure does not stop the
 * thread.
 */
package com.getui.gtc.manager;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constant.ClientIdManager;
import com.getui.gtc.dyc.config.SdkConfigFacade;
import com.getui.gtc.entity.RecordSet;
import com.getui.gtc.dimconfig.DimConfigUpdater;
import com.getui.gtc.internal.log.GtcLogFacade;
import com.getui.gtc.plugin.StubManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.task.TaskScheduler;

import java.util.Arrays;
import java.util.Map;

public final class GtcSdkManager {

    /**
     * Bound to the looper of the dedicated thread started in the constructor. Every posted task
     * runs on that thread.
     */
    private final Handler handler;
    final StubManager sdkCore;

    private GtcSdkManager() {
        HandlerThread thread = new HandlerThread(XorStringDecoder.decode("")
                .intern());
        // start must come before getLooper, which returns null for a thread that is not alive.
        thread.start();
        handler = new Handler(thread.getLooper());

        // These run synchronously during construction, so they finish before getInstance returns
        // and before any posted task runs.
        sdkCore = StubManager.Holder.getInstance();
        ClientIdManager.initialize();
        DimConfigUpdater.Holder.getInstance();
        TaskScheduler.start();

        // Registers this module's own SdkInfo, adding the stub class when it is present
        handler.post(new Runnable() {
            @Override
            public void run() {
                String gtcImplClass = XorStringDecoder.decode("")
                        .intern();
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(XorStringDecoder.decode("").intern())
                            .version(XorStringDecoder.decode("").intern())
                            .appid(ClientIdManager.appId)
                            .cid(ClientIdManager.clientId)
                            .psUrl(String.format(XorStringDecoder.decode("").intern(),
                                    ServerManager.getServer(XorStringDecoder.decode("").intern())));
                    try {
                        // Probes whether the class exists. If it is absent, the
                        // ClassNotFoundException is ignored and the module registers without the
                        // stub.
                        Class.forName(gtcImplClass);
                        builder.addStub(gtcImplClass, false);
                    } catch (ClassNotFoundException ignored) {}
                    // A failure here or while building the info is logged, and this module's
                    // registration is not retried.
                    sdkCore.update(builder.build());
                } catch (Throwable t) {
                    GtcLogFacade.error(t);
                }
            }
        });

    }

    /**
     * Returns the client id held now, read on the caller's thread. The callback is registered
     * later on the handler thread.
     */
    public final String requestCid(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientIdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLogFacade.warn(e);
                }
            }
        });
        return ClientIdManager.clientId;
    }

    public final void registerSdk(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sdkCore.update(info);
                } catch (Throwable e) {
                    GtcLogFacade.error(e);
                }
            }
        });
    }

    /**
     * Removes records with the given ids from stored module configs. Each id is removed from the
     * first module whose record set holds it, and that module's config is saved again.
     */
    public final void removeEntries(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null array does nothing. An empty array only writes the debug log.
                    if (ids == null) {
                        return;
                    }
                    GtcLogFacade.debug(new StringBuilder(XorStringDecoder.decode("").intern()).append(Arrays.toString(ids)).toString());
                    for (int id : ids) {
                        // The configs are reloaded for each id, so a config saved while handling
                        // an earlier id is seen when handling later ones.
                        Map<String, Map<String, String>> module2Configs = SdkConfigFacade.getAllConfigs(GtcProvider.context());
                        if (module2Configs == null) {
                            // With no configs at all, the loop stops and no remaining id is
                            // processed.
                            break;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : module2Configs.entrySet()) {
                            Map<String, String> configSet = entry.getValue();
                            if (configSet == null) {
                                continue;
                            }
                            RecordSet recordSet = RecordSet.fromMap(configSet);
                            if (recordSet == null) {
                                continue;
                            }
                            RecordSet.Record oldRecord = recordSet.getRecord(id);
                            if (oldRecord == null) {
                                continue;
                            }
                            GtcLogFacade.debug(new StringBuilder(XorStringDecoder.decode("").intern()).append(id)
                                    .append(XorStringDecoder.decode("").intern()).toString());
                            // The removed record's type is passed to sdkCore.update before the
                            // record is deleted and the config saved.
                            sdkCore.update(oldRecord.type);
                            recordSet.records.remove(id);
                            // Writes the reduced record set back as JSON into the config map,
                            // which is then saved under the same module key.
                            configSet.put(XorStringDecoder.decode("").intern(), recordSet.toJson());
                            SdkConfigFacade.saveConfig(GtcProvider.context(), entry.getKey(), configSet);
                            // Stops after the first module that held the id, so copies of the id
                            // in other modules stay in place.
                            break;
                        }
                    }
                } catch (Throwable e) {
                    GtcLogFacade.error(e);
                }
            }
        });
    }

    /**
     * The first getInstance call constructs the manager, which starts the thread and runs setup.
     */
    public static final class InstanceHolder {
        private static final GtcSdkManager INSTANCE = new GtcSdkManager();

        public static GtcSdkManager getInstance() {
            return INSTANCE;
        }
    }
}
