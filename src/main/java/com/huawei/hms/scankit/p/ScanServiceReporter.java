/*
 * Sends scan-service usage events to an analytics backend through one shared instance. createEvent
 * parses the config from a Bundle, checks whether reporting is off, resolves the report URL
 * through GRS once and gives it to AnalyticsManager, and only then stamps the call time. report
 * counts each event per event id, sends the same id at most once a second, fills device and config
 * fields, adds the counters and sends the map at two levels. start and stop bracket a scan type:
 * they create and cancel its refresh timer, set and clear the transaction id and reset the
 * throttle state.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import com.huawei.hms.scankit.support.DeviceInfo;
import com.huawei.hms.scankit.support.LogBuilder;
import com.huawei.hms.scankit.support.RefreshTask;
import com.huawei.hms.scankit.support.ReportConfig;
import com.huawei.hms.scankit.support.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class ScanServiceReporter {
    /**
     * Last send time in milliseconds per event id, read by the one-second throttle in report; stop
     * clears it for every id, not only for the stopped scan type.
     */
    public static volatile Map<String, Long> lastReportTimes = new HashMap<String, Long>();

    /**
     * Keyed by scan type, so start never schedules a second timer for a type that already has one.
     */
    public static Map<String, Timer> timers = new HashMap<String, Timer>(); // 存放所有注册的Timer

    public static volatile ScanServiceReporter instance = new ScanServiceReporter();

    /**
     * Set after the first GRS attempt whether or not a URL came back, so initReporting never
     * retries the lookup.
     */
    public volatile boolean grsInitialized = false;

    /**
     * Lets the first report after construction or after stop bypass the one-second throttle.
     */
    public volatile boolean firstReport = true;

    public Context appContext;

    public GrsBaseInfo grsBaseInfo;

    public ReportConfig config;

    /**
     * Created in start when absent, cleared in stop and copied into each event by fillEvent, so
     * all events between a start and a stop share one id.
     */
    public String transId = null;

    /**
     * Per event id, a small map of counters (calls, failures, summed duration) that countEvent
     * fills and putCounts reads; report removes an id's entry after sending, so the counters cover
     * only the events since the last send.
     */
    public Map<String, Map<String, Long>> eventCounts = new HashMap<String, Map<String, Long>>();

    public static ScanServiceReporter getInstance() {
        return instance;
    }

    /**
     * Adds one call, one failure when the event has an error code, and the time elapsed since the
     * event's start to the counters for its id; with a start of 1000 and a current time of 1250,
     * 250 ms is added. The start time must be non-null, because Long.parseLong fails otherwise.
     */
    public final void countEvent(ScanServiceEvent re) {
        String key = re.getEventId();
        Map<String, Long> value = eventCounts.get(key);
        if (value == null) {
            value = new HashMap<String, Long>();
            value.put(XorStringDecoder.decode("").intern(), 0L);
            value.put(XorStringDecoder.decode("").intern(), 0L);
            eventCounts.put(key, value);
        }
        Long count = value.get(XorStringDecoder.decode("").intern());
        count = (count == null) ? 0 : count;
        value.put(XorStringDecoder.decode("").intern(), ++count);

        Long failCount = value.get(XorStringDecoder.decode("").intern());
        failCount = (failCount == null) ? 0 : failCount;
        if (!re.isSuccess()) {
            value.put(XorStringDecoder.decode("").intern(), ++failCount);
        }

        long start = Long.parseLong(re.getStartTime());
        long now = System.currentTimeMillis();
        long duration = now - start;
        Long totalDuration = value.get(XorStringDecoder.decode("").intern());
        totalDuration = (totalDuration != null) ? totalDuration : 0L;
        totalDuration = totalDuration + duration;
        value.put(XorStringDecoder.decode("").intern(), totalDuration);
        eventCounts.put(key, value);
    }

    /**
     * Copies the counters for key into paramMap as strings, together with the average duration,
     * the current time and the success count; when no counters exist for key, paramMap is left
     * unchanged.
     */
    public final void putCounts(String key, LinkedHashMap<String, String> paramMap) {
        Map<String, Long> value = eventCounts.get(key);
        // 填充缓存数据
        if (value != null) {
            Long count = value.get(XorStringDecoder.decode("").intern());
            count = (count == null) ? 0 : count;
            paramMap.put(XorStringDecoder.decode("").intern(), String.valueOf(count));
            Long failCount = value.get(XorStringDecoder.decode("").intern());
            failCount = (failCount == null) ? 0 : failCount;
            paramMap.put(XorStringDecoder.decode("").intern(), String.valueOf(failCount));
            Long totalDuration = value.get(XorStringDecoder.decode("").intern());
            totalDuration = (totalDuration != null) ? totalDuration : 0L;
            Long avgDuration = 0L;
            // Integer division: a total of 900 ms over 4 calls gives 225; with no calls the
            // average stays 0 instead of dividing by zero.
            if (count != 0) {
                avgDuration = totalDuration / count;
            }
            paramMap.put(XorStringDecoder.decode("").intern(), String.valueOf(avgDuration));
            long now = System.currentTimeMillis();
            paramMap.put(XorStringDecoder.decode("").intern(), String.valueOf(now));
            // Successes are calls minus failures, so 5 calls with 2 failures give 3; the number
            // passes through a format pattern before it is stored.
            long success = count - failCount;
            String successString = String.format(XorStringDecoder.decode("").intern(), String.valueOf(success));
            paramMap.put(XorStringDecoder.decode("").intern(), successString);
        }
    }

    /**
     * Fills the event from config and device info just before sending; config and appContext must
     * already have been set by createEvent, and mDuration is the elapsed time in milliseconds that
     * report computed.
     */
    public final void fillEvent(ScanServiceEvent re, long mDuration) {
        re.setCostTime(String.valueOf(mDuration));
        re.setAppPackage(config.a);
        re.setSdkVersion(config.b);
        re.setAppVersion(config.c);
        re.setServiceName(config.d);

        String operator = DeviceInfo.getNetworkOperator2(appContext);
        re.setNetworkOperator(operator);

        String deviceType = DeviceInfo.getDeviceModel();
        re.setDeviceModel(deviceType);

        String deviceId = DeviceInfo.getSystemProperty();
        re.setDeviceBrand(deviceId);

        String osVersion = DeviceInfo.getOsVersion();
        re.setOsVersion(osVersion);

        String oaid = DeviceInfo.getEmptyValue();
        re.setErrorCode(oaid);

        String gaid = DeviceInfo.getDefaultValue();
        re.setSceneType(gaid);

        re.setCountry(config.f);
        re.setErrorMessage("");
        // transId is null outside a start/stop pair, so events sent then carry no transaction id.
        re.setTransId(transId);

        String networkType = DeviceInfo.getNetworkType2(appContext);
        re.setNetworkType(networkType);
    }

    /**
     * Takes the first service that answers a fixed intent action; only when that service's package
     * is a system app and config is set does the decision pass to isReportingOff(). In every other
     * case the result is false, meaning reporting stays on.
     */
    public boolean isReportingOff(Context context) {
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        List<ResolveInfo> list =
            context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> result = null;
        if (list.size() != 0) {
            for (ResolveInfo info : list) {
                result = new Pair<String, ResolveInfo>(info.serviceInfo.applicationInfo.packageName, info);
                break;
            }
        }
        boolean isServiceAvailable = false;
        String TAG = XorStringDecoder.decode("").intern();
        if (result != null) {
            String packageName = result.first;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                isServiceAvailable = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (Exception e) {
                MaskedLog.warn(TAG, XorStringDecoder.decode("").intern() + e);
                isServiceAvailable = false;
            }
        }
        if (isServiceAvailable && config != null) {
            MaskedLog.error(TAG,
                LogBuilder.create(XorStringDecoder.decode("").intern())
                    .append(config.e).toString());
            return isReportingOff();
        }
        return false;
    }

    /**
     * Reads a system property with a fallback default, and maps two particular property values
     * back to that default. A property equal to one fixed value forces reporting on; otherwise
     * reporting is off when no config is loaded, and else the result is the negation of config.e.
     */
    public final boolean isReportingOff() {
        String TAG = XorStringDecoder.decode("").intern();
        String defaultValue = XorStringDecoder.decode("").intern();
        String disabledFromSys = SystemPropUtils
            .getProperty(XorStringDecoder.decode("").intern(), XorStringDecoder
                .decode("").intern(), XorStringDecoder
                .decode("").intern(), defaultValue);
        if (XorStringDecoder.decode("").intern()
            .equalsIgnoreCase(disabledFromSys) || XorStringDecoder.decode("").intern().equalsIgnoreCase(
            disabledFromSys)) {
            disabledFromSys = defaultValue;
        }
        MaskedLog.error(TAG,
            XorStringDecoder.decode("").intern() + disabledFromSys);
        if (XorStringDecoder.decode("").intern().equalsIgnoreCase(disabledFromSys)) {
            return false;
        } else {
            if (config == null) {
                MaskedLog.error(TAG,
                    XorStringDecoder.decode("").intern());
                return true;
            } else {
                MaskedLog.error(TAG,
                    LogBuilder.create(XorStringDecoder.decode("").intern())
                        .append(config.e).toString());
                return !config.e;
            }
        }
    }

    /**
     * Runs the GRS setup only while reporting is on and no earlier attempt was made; in all other
     * cases it returns true, so createEvent carries on.
     */
    public final boolean initReporting(Context context) {
        if (!isReportingOff() && !grsInitialized) {
            String TAG = XorStringDecoder.decode("").intern();
            MaskedLog.error(TAG,
                XorStringDecoder.decode("").intern());
            // The base info is built once and reused; a non-empty country that differs from one
            // fixed value becomes the serving country.
            if (grsBaseInfo == null) {
                grsBaseInfo = new GrsBaseInfo();
                String country = config.f;
                MaskedLog.info(TAG,
                    XorStringDecoder.decode("").intern() + country);
                if (country != null && !country.isEmpty()) {
                    if (!XorStringDecoder.decode("").intern().equals(country)) {
                        // Locale.ENGLISH keeps the upper-casing independent of the device locale,
                        // which matters for letters such as the Turkish dotless i.
                        grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
                    }
                }
            }

            GrsApi.grsSdkInit(context, grsBaseInfo);
            String serviceName = XorStringDecoder.decode("").intern();
            String url = GrsApi.synGetGrsUrl(serviceName, XorStringDecoder.decode("").intern());
            MaskedLog.error(TAG, XorStringDecoder
                .decode("").intern() + url + XorStringDecoder.decode("").intern() + serviceName);
            // Marked before the URL check, so an empty URL also ends all later attempts.
            grsInitialized = true;
            if (url == null || url.isEmpty()) {
                MaskedLog.error(TAG, LogBuilder.create(XorStringDecoder.decode("").intern())
                    .append(grsBaseInfo.getSerCountry()).toString());
                return false;
            } else {
                List<String> urlList = new ArrayList<String>();
                urlList.add(url);
                // The analytics manager's own init result decides whether createEvent stamps the
                // call time.
                boolean reportInit = AnalyticsManager.instance.init(context, urlList);
                return reportInit;
            }
        }
        return true;
    }

    /**
     * Opens a session for scanType. It creates the transaction id if none exists, and starts a
     * timer that runs RefreshTask at once and then every 5000 ms, unless this type already has
     * one. It also drops any counters stored under the scanType key.
     */
    public void start(String scanType) {
        if (transId == null) {
            transId = UUID.randomUUID().toString();
        }
        Timer timer = timers.get(scanType);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RefreshTask(), 0L, 5000L);
            timers.put(scanType, timer);
            MaskedLog.info(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() + timer + XorStringDecoder
                    .decode("").intern() + scanType);
        }

        if (eventCounts.containsKey(scanType)) {
            eventCounts.remove(scanType);
        }
    }

    /**
     * Closes the session: it clears the transaction id and all throttle times, so the next report
     * goes out at once. If scanType has a timer, pending analytics are flushed while reporting is
     * on, and the timer is cancelled and removed so that a later start makes a new one.
     */
    public void stop(String scanType) {
        if (transId != null) {
            transId = null;
        }

        firstReport = true;
        lastReportTimes.clear();
        Timer timer = timers.get(scanType);
        if (timer != null) {
            if (!isReportingOff()) {
                AnalyticsManager.instance.flush();
            }
            MaskedLog.info(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() + timer + XorStringDecoder
                    .decode("").intern() + scanType);
            timer.cancel();
            timers.remove(scanType);
        }
    }

    /**
     * Order matters: config is parsed before isReportingOff reads it. The call time is set only
     * when reporting is on and initialisation succeeded, so in any other case the event keeps a
     * null start time and report drops it.
     */
    public ScanServiceEvent createEvent(Context context, Bundle bundle) {
        this.appContext = context.getApplicationContext();
        config = DeviceInfo.parseBundle(context, bundle);
        ScanServiceEvent re = new ScanServiceEvent();

        if (isReportingOff()) {
            return re;
        }

        boolean inited = initReporting(context);
        if (!inited) {
            return re;
        }

        long now = System.currentTimeMillis();
        re.setCallTime(String.valueOf(now));
        return re;
    }

    /**
     * Counts every event that has a start time, but sends at most one per event id per second,
     * except the first after a stop; events in between only add to the counters, which are sent
     * along with the next event that goes out.
     */
    public void report(ScanServiceEvent re) {
        String TAG = XorStringDecoder.decode("").intern();
        String scanType = XorStringDecoder.decode("").intern();
        try {
            if (isReportingOff()) {
                return;
            }

            String startTime = re.getStartTime();
            if (startTime == null) {
                return;
            }

            countEvent(re);

            long now = System.currentTimeMillis();
            String key = re.getEventId();
            Long lastReportTime = null;
            if (lastReportTimes != null) {
                lastReportTime = lastReportTimes.get(key);
                if (lastReportTime == null) {
                    lastReportTime = 0L;
                    lastReportTimes.put(key, lastReportTime);
                }

                // 相同key间隔小于1s时过滤，首次上报除外
                if (firstReport || (now - lastReportTime) > 1000) {
                    long mDuration = now - Long.parseLong(re.getStartTime());
                    fillEvent(re, mDuration);
                    LinkedHashMap<String, String> paramMap = DeviceInfo.buildParamMap(re);
                    putCounts(key, paramMap);
                    // The same map is reported twice, at levels 1 and 0, under one fixed type
                    // name.
                    AnalyticsManager.instance.report(1, scanType, paramMap);
                    AnalyticsManager.instance.report(0, scanType, paramMap);
                    firstReport = false;
                    MaskedLog.error(TAG, paramMap.toString());
                    lastReportTimes.put(key, now);

                    // Removing the counters after a send restarts the tallies for this id.
                    if (eventCounts.containsKey(key)) {
                        eventCounts.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, XorStringDecoder.decode("").intern());
        }
    }
}
