/*
 * Queues analytics work. init stores the context and reconciles the device id with the one cached
 * in preferences. reportEvent and reportThrottled send the id under an event key, and recordEvent
 * stores an event record. All work runs on TaskExecutor.tertiaryPool, and sendIfAllowed checks
 * ReportFacade and the network type before uploads. init must run first, since reportEvent refuses
 * to send while context is null.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.NetworkTypeReader;
import com.huawei.hms.scankit.p.PrefsStore;
import com.huawei.hms.scankit.p.RecordStoreTask;
import com.huawei.hms.scankit.p.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计管理类
 */
public class EventUploadManager {
    public Context context;

    public static EventUploadManager instance;

    public static Map<String, Long> lastReportTime = new HashMap<String, Long>();

    /**
     * 单例
     */
    public static synchronized EventUploadManager getInstance() {
        if (instance == null) {
            instance = new EventUploadManager();
        }
        return instance;
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceId(Context context) {
        // The id comes from ReflectUtil.getVersionName and is stored in AppConfig before any
        // preference access, so it is set even while the user is locked.
        String deviceId = ReflectUtil.getVersionName(context);
        AppConfig.setDeviceId(deviceId);

        // only when user unlocked, can read the sp.
        if (UserUnlockChecker.instance.isUserUnlocked()) {
            // The old id is read before the new one is written; swapping these two calls would
            // always read back the current id and never report a change.
            String cachedId = PrefsStore.getString(context, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                    "");
            PrefsStore.putString(context, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                    deviceId);
            AppConfig.setCachedId(cachedId);

            if (TextUtils.isEmpty(cachedId)) {
                ReportLog.debug(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            } else if (!cachedId.equals(deviceId)) {
                // if device id changed, report old id
                ReportLog.debug(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
                // The old id goes out with an empty bt, through the same upload gate as other
                // reports.
                EventUploadManager.getInstance().sendIfAllowed("", XorStringDecoder.decode("").intern(),
                    cachedId);
            }
        } else {
            ReportLog.debug(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        }
    }

    /**
     * 初始化
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        this.context = context;
        initDeviceId(context);
        CacheRegistry.getInstance().getCollector().setDeviceInfo(ReflectUtil.getSystemProperty());
    }

    /**
     * 上报事件<br>
     * 事件上报时默认上报设备ID
     *
     * @param bt 上报码表
     * @param event 事件码
     */
    public void reportEvent(String bt, int event) {
        if (this.context == null) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return;
        }

        ReportLog.debug(XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern());
        sendIfAllowed(bt, ParseUtils.channelName(event), AppConfig.getDeviceId());
    }

    public void recordEvent(String bt, int event, String label, JSONObject value) {
        long reportTimestamp = System.currentTimeMillis();

        // For event 2 the timestamp is first cut down by ParseUtils.truncateTime, using a pattern
        // from XorStringDecoder.
        if (2 == event) {
            reportTimestamp =
                    ParseUtils.truncateTime(XorStringDecoder.decode("").intern(), reportTimestamp);
        }
        RecordStoreTask reportTask = new RecordStoreTask(label, value, bt, ParseUtils.channelName(event), reportTimestamp);
        // Storage happens off the caller's thread, so the record may not be saved yet when this
        // method returns.
        TaskExecutor.tertiaryPool.execute(reportTask);
    }

    /**
     * 上报本地统计信息<br>
     * 本方法会检查上报间隔，如果距离上一次上报不足上报间隔，则不进行上报
     *
     * @param bt 码表
     * @param key 键
     */
    public void reportThrottled(String bt, String key) {
        // Nothing is sent unless ReportFacade has the flag set for this bt and key.
        if (ReportFacade.isFlagSet(bt, key)) {
            long timestamp = ReportFacade.getTimestamp(bt, key);
            long now = System.currentTimeMillis();

            // 判断是否已经过了上传间隔时间
            if (now - timestamp > 30000L) {
                ReportLog.info(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
                // The new time is stored before the upload is queued, so a failed upload still
                // waits a full interval before the next try.
                ReportFacade.setTimestamp(bt, key, now);
                sendIfAllowed(bt, key, AppConfig.getDeviceId());
            } else {
                ReportLog.warn(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
            }
        } else {
            ReportLog.debug(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() + bt);
        }
    }

    /**
     * 判断是否可以上传，如果可以，则创建任务
     *
     * @param bt 码表
     * @param key 键
     */
    public void sendIfAllowed(String bt, String key, String value) {
        if (ReportFacade.isEnabled(bt, key)) {
            String networkType = NetworkTypeReader.read(context);

            // When ReportFacade enables the pair, the upload is queued only for the network type
            // matching a value from XorStringDecoder; any other type is logged and dropped.
            if (XorStringDecoder.decode("").intern().equals(networkType)) {
                ReportUploadTask tt = new ReportUploadTask(bt, key, value);
                TaskExecutor.tertiaryPool.execute(tt);
            } else {
                ReportLog.debug(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + networkType);
            }
        } else {
            ReportUploadTask tt = new ReportUploadTask(bt, key, value);
            TaskExecutor.tertiaryPool.execute(tt);
        }
    }
}
