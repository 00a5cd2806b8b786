/*
 * Keeps the candidate server addresses for one push channel and runs one AddressChecker per
 * address. The constructor takes a cached address JSON and a state JSON. It uses the cache only
 * when the cache is younger than XFR_TIMEOUT_MS and the number of default hosts found in the cache
 * equals the number of cached hosts; otherwise loadDefaults rebuilds from the built-in list.
 * Checkers live in entries, keyed by domain, while state holds the ordered items and the retry
 * bookkeeping. refresh reads the age in lastUpdateTime and either reruns every checker or arms the
 * heartbeat timer. saveToStorage, postSave and saveSettings write addresses and state back per
 * channel.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.common.util.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.jsoncache.PushConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the listener factory and the channel type; the loading, checking and saving
 * logic here is shared by both channels.
 */
public abstract class XfrManager {
    /**
     * Log prefix put in front of most messages this class writes, built once from a decoded string
     * and the class name.
     */
    private static final String TAG = String.valueOf(XorStringDecoder.decode("").intern()) + XfrManager.class.getName();
    /**
     * Handler for delayed saves, created lazily by postSave on its own HandlerThread; null until
     * the first postSave call.
     */
    private Handler handler;
    /**
     * Domain-to-checker map. LinkedHashMap keeps insertion order, and resetEntries depends on that
     * order when it drops the oldest surplus checkers.
     */
    protected final Map<String, AddressChecker> entries = new LinkedHashMap();
    /**
     * Domain-to-address details filled from the cache or by putXfr; cleared by resetEntries and
     * resetToFirst.
     */
    protected final Map<String, CachedAddress> xfrMap = new HashMap();
    /**
     * Guards xfrMap in putXfr and clearXfrMap.
     */
    private final Object cacheLock = new Object();
    /**
     * Guards entries; every method here that iterates entries takes it, and so does addEntry.
     */
    private final Object entryLock = new Object();
    /**
     * Ordered address items plus retry count, failure and save times and sync mode; new item lists
     * are installed through setItems.
     */
    protected XfrList state = new XfrList();
    private final Comparator<Map.Entry<String, CachedAddress>> entryComparator = new LatencyComparator();
    /**
     * Wall-clock millis of the last check run or save. Zero means never, so every age test against
     * it treats the data as stale.
     */
    protected long lastUpdateTime;

    /** Orders cached addresses by their measured latency. */
    private static final class LatencyComparator implements Comparator<Map.Entry<String, CachedAddress>> {
        LatencyComparator() {
        }

        /**
         * A negative result puts the lower-latency entry first. Example: latencies 30 and 120 give
         * -90, so the 30 ms address sorts ahead.
         */
        private static int compareEntries(Map.Entry<String, CachedAddress> o1, Map.Entry<String, CachedAddress> o2) {
            return (int) (((CachedAddress) o1.getValue()).getLatency() - ((CachedAddress) o2.getValue()).getLatency());
        }

        @Override
        public final int compare(Map.Entry<String, CachedAddress> obj, Map.Entry<String, CachedAddress> obj2) {
            return compareEntries(obj, obj2);
        }
    }

    /**
     * Supplies the listener for each checker; it is called once per checker in addEntry and again
     * per checker on every startAll.
     */
    public abstract XfrConfig createConfig();

    /**
     * Compared with PRIMARY to choose which stored slot is read and written, and with SECONDARY to
     * set a new checker's checking flag.
     */
    public abstract int getChannelType();

    public XfrManager(String addressesJson, String stateJson) {
        // When multiple addresses are not enabled, both arguments are ignored and control falls
        // through to loadDefaults at the end.
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(addressesJson)) {
                loadDefaults();
            } else {
                JSONObject addressesObj = null;
                try {
                    addressesObj = new JSONObject(addressesJson);
                } catch (JSONException e) {
                }
                // Empty text, malformed JSON and an empty object all fall back to the defaults;
                // parse errors are swallowed, so bad cache text does not throw here.
                if (addressesObj == null || addressesObj.length() == 0) {
                    loadDefaults();
                } else {
                    String key = XorStringDecoder.decode("").intern();
                    if (addressesObj.has(key)) {
                        try {
                            this.lastUpdateTime = addressesObj.getLong(key);
                        } catch (JSONException e2) {
                        }
                    }
                    // A missing timestamp leaves lastUpdateTime at 0, so the age equals the
                    // current epoch time and the defaults win. The absolute value also treats a
                    // timestamp that far in the future as stale.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= ConfigConstants.XFR_TIMEOUT_MS) {
                        loadDefaults();
                    } else {
                        JSONArray xfrArray = null;
                        key = XorStringDecoder.decode("").intern();
                        if (addressesObj.has(key)) {
                            try {
                                xfrArray = addressesObj.getJSONArray(key);
                            } catch (JSONException e3) {
                            }
                        }
                        if (xfrArray == null || xfrArray.length() == 0) {
                            loadDefaults();
                        } else {
                            List<String> hostList = parseHostList(xfrArray);
                            if (hostList.isEmpty()) {
                                loadDefaults();
                            } else {
                                List<String> defaults = SDKUrlConfig.getDefaultXfrList();
                                List<String> union = new ArrayList(defaults);
                                // union becomes the defaults filtered down to hosts present in the
                                // cache. Example: defaults a,b,c and cached a,c give a,c, so size
                                // 2 equals 2 and the cache loads. Cached a,d give only a, so size
                                // 1 against 2 rejects the cache.
                                union.retainAll(hostList);
                                if (union.size() == hostList.size()) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(TAG);
                                    stringBuilder.append(XorStringDecoder.decode("").intern());
                                    AppLog.log(stringBuilder.toString());
                                    loadXfrArray(xfrArray);
                                } else {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(TAG);
                                    stringBuilder.append(XorStringDecoder.decode("").intern());
                                    AppLog.log(stringBuilder.toString());
                                    union.clear();
                                    defaults.clear();
                                    hostList.clear();
                                    loadDefaults();
                                }
                            }
                        }
                    }
                }
            }
            // The state JSON is read whichever address source was chosen above, so saved retry
            // bookkeeping survives even when the addresses came from the defaults.
            if (!TextUtils.isEmpty(stateJson)) {
                JSONObject stateObj = null;
                try {
                    stateObj = new JSONObject(stateJson);
                } catch (JSONException e4) {
                }
                if (stateObj == null || stateObj.length() == 0) {
                    return;
                }
                String key = XorStringDecoder.decode("").intern();
                if (stateObj.has(key)) {
                    try {
                        this.state.retryCount = stateObj.getInt(key);
                    } catch (JSONException e5) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (stateObj.has(key)) {
                    try {
                        this.state.lastFailTime = stateObj.getLong(key);
                    } catch (JSONException e6) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (stateObj.has(key)) {
                    try {
                        this.state.lastSaveTime = stateObj.getLong(key);
                    } catch (JSONException e7) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (stateObj.has(key)) {
                    try {
                        this.state.syncMode = SyncMode.fromCode(stateObj.getInt(key));
                        // A restored pending mode also raises the syncing flag, so the flag agrees
                        // with the mode until markSuccess completes it.
                        if (this.state.syncMode == SyncMode.PENDING) {
                            this.state.syncing.set(true);
                        }
                    } catch (JSONException e8) {
                    }
                }
            }
            return;
        }
        loadDefaults();
    }

    /**
     * Rebuilds the addresses from the built-in list and resets lastUpdateTime to 0, so the next
     * refresh treats the data as expired and starts all checks.
     */
    private void loadDefaults() {
        this.lastUpdateTime = 0;
        String tag = XorStringDecoder.decode("").intern();
        // Overwrites this channel's stored address slot, the one saveToStorage writes. For the
        // primary channel this happens only when CoreState.pendingSecret is set; otherwise only
        // when CoreState.pendingToken is set.
        if (isPrimaryChannel()) {
            if (CoreState.pendingSecret != null) {
                PushConfigStore.getInstance().setPendingTag(tag, true);
            }
        } else if (CoreState.pendingToken != null) {
            PushConfigStore.getInstance().setPendingTag(tag, false);
        }
        List<String> defaults = defaultXfrList();
        List<CachedAddress> items = new ArrayList();
        for (String entry : defaults) {
            String[] result = AddressParser.parse(entry);
            // The third field from AddressParser.parse is read as the port; a non-numeric field
            // throws NumberFormatException out of this method.
            CachedAddress address = new CachedAddress(entry, Integer.parseInt(result[2]));
            // With a single default no checker is registered, so startAll, stopAll and
            // saveToStorage find nothing to act on. The address still goes into the item list.
            if (defaults.size() > 1) {
                addEntry(address);
            }
            items.add(address);
        }
        this.state.setItems(items);
        defaults.clear();
    }

    private static List<String> defaultXfrList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Wraps an address in a new checker and registers it under its domain; a later address with
     * the same domain replaces the earlier checker. Checkers on the secondary channel start with
     * checking set.
     */
    private void addEntry(CachedAddress address) {
        AddressChecker checker = new AddressChecker();
        boolean isChecking = false;
        if (getChannelType() == ConfigConstants.ChannelType.SECONDARY) {
            isChecking = true;
        }
        checker.checking = isChecking;
        checker.setListener(createConfig());
        checker.addressInfo = address;
        synchronized (this.entryLock) {
            this.entries.put(address.getDomain(), checker);
        }
    }

    /**
     * Applies the constructor's acceptance rules to one cached JSON string. Empty or malformed
     * text, data older than XFR_TIMEOUT_MS, an empty array, or hosts not matched by the defaults
     * all fall back to loadDefaults.
     */
    private void loadFromCache(String cacheJson) {
        if (TextUtils.isEmpty(cacheJson)) {
            loadDefaults();
            return;
        }
        JSONArray xfrArray;
        JSONObject cacheObj = null;
        try {
            cacheObj = new JSONObject(cacheJson);
        } catch (JSONException e) {
        }
        if (cacheObj == null || cacheObj.length() == 0) {
            loadDefaults();
            return;
        }
        String key = XorStringDecoder.decode("").intern();
        if (cacheObj.has(key)) {
            try {
                this.lastUpdateTime = cacheObj.getLong(key);
            } catch (JSONException e2) {
            }
        }
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= ConfigConstants.XFR_TIMEOUT_MS) {
            loadDefaults();
            return;
        }
        xfrArray = null;
        String xfrArrayKey = XorStringDecoder.decode("").intern();
        if (cacheObj.has(xfrArrayKey)) {
            try {
                xfrArray = cacheObj.getJSONArray(xfrArrayKey);
            } catch (JSONException e3) {
            }
        }
        if (xfrArray == null || xfrArray.length() == 0) {
            loadDefaults();
            return;
        }
        List<String> hostList = parseHostList(xfrArray);
        if (hostList.isEmpty()) {
            loadDefaults();
            return;
        }
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<String> union = new ArrayList(defaults);
        union.retainAll(hostList);
        StringBuilder stringBuilder;
        // Example: cached hosts x,y where only x is a default leave union at size 1 against 2, so
        // the cache is dropped and the defaults load.
        if (union.size() != hostList.size()) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(TAG);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            AppLog.log(stringBuilder.toString());
            union.clear();
            defaults.clear();
            hostList.clear();
            loadDefaults();
            return;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(TAG);
        stringBuilder.append(XorStringDecoder.decode("").intern());
        AppLog.log(stringBuilder.toString());
        loadXfrArray(xfrArray);
    }

    /**
     * Collects the host string from each array object, in order. The first element that is not an
     * object or lacks the key ends the loop, and the hosts gathered so far are returned, possibly
     * none.
     */
    private static List<String> parseHostList(JSONArray xfrArray) {
        List<String> hosts = new ArrayList();
        try {
            for (int i = 0; i < xfrArray.length(); i++) {
                hosts.add(xfrArray.getJSONObject(i).getString(XorStringDecoder.decode("").intern()));
            }
        } catch (Exception e) {
        }
        return hosts;
    }

    /**
     * Builds one CachedAddress per array object, records each in xfrMap, registers a checker for
     * it, then installs them all as the item list. Optional fields keep their default values when
     * absent.
     */
    private void loadXfrArray(JSONArray xfrArray) {
        String freshKey = XorStringDecoder.decode("").intern();
        String timestampKey = XorStringDecoder.decode("").intern();
        String latency = XorStringDecoder.decode("").intern();
        String address = XorStringDecoder.decode("").intern();
        String port = XorStringDecoder.decode("").intern();
        String error = XorStringDecoder.decode("").intern();
        String domain = XorStringDecoder.decode("").intern();
        List<CachedAddress> items = new ArrayList();
        try {
            for (int i = 0; i < xfrArray.length(); i++) {
                JSONObject xfrJson = xfrArray.getJSONObject(i);
                CachedAddress xfr = null;
                // An object without the domain key reaches the else branch, where getString
                // throws. That one object discards the whole cache: xfrMap is cleared and the
                // defaults load instead.
                if (xfrJson.has(domain)) {
                    CachedAddress xfr2 = new CachedAddress();
                    xfr2.setDomain(xfrJson.getString(domain));
                    if (xfrJson.has(port)) {
                        xfr2.port = xfrJson.getInt(port);
                    }
                    if (xfrJson.has(address)) {
                        xfr2.address = xfrJson.getString(address);
                    }
                    if (xfrJson.has(latency)) {
                        xfr2.latency = xfrJson.getLong(latency);
                    }
                    if (xfrJson.has(timestampKey)) {
                        xfr2.timestamp = xfrJson.getLong(timestampKey);
                    }
                    if (xfrJson.has(freshKey)) {
                        xfr2.fresh = xfrJson.getBoolean(freshKey);
                    }
                    xfr = xfr2;
                }
                if (xfr != null) {
                    this.xfrMap.put(xfr.getDomain(), xfr);
                } else {
                    try {
                        xfr = createXfr(xfrJson.getString(domain));
                    } catch (Exception e) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(TAG);
                        stringBuilder.append(error);
                        stringBuilder.append(e.toString());
                        AppLog.log(stringBuilder.toString());
                        this.xfrMap.clear();
                        loadDefaults();
                        return;
                    }
                }
                if (xfr != null) {
                    addEntry(xfr);
                    items.add(xfr);
                }
            }
            this.state.setItems(items);
        } catch (Exception e2) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(TAG);
            stringBuilder2.append(error);
            stringBuilder2.append(e2.toString());
            AppLog.log(stringBuilder2.toString());
        }
    }

    /**
     * Restores the four state fields from a JSON string, as the constructor does with its second
     * argument; a missing key or wrong type leaves that field unchanged.
     */
    private void loadSettings(String settingsJson) {
        if (!TextUtils.isEmpty(settingsJson)) {
            JSONObject settingsObj = null;
            try {
                settingsObj = new JSONObject(settingsJson);
            } catch (JSONException e) {
            }
            if (settingsObj != null && settingsObj.length() != 0) {
                String key = XorStringDecoder.decode("").intern();
                if (settingsObj.has(key)) {
                    try {
                        this.state.retryCount = settingsObj.getInt(key);
                    } catch (JSONException e2) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (settingsObj.has(key)) {
                    try {
                        this.state.lastFailTime = settingsObj.getLong(key);
                    } catch (JSONException e3) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (settingsObj.has(key)) {
                    try {
                        this.state.lastSaveTime = settingsObj.getLong(key);
                    } catch (JSONException e4) {
                    }
                }
                key = XorStringDecoder.decode("").intern();
                if (settingsObj.has(key)) {
                    try {
                        this.state.syncMode = SyncMode.fromCode(settingsObj.getInt(key));
                        if (this.state.syncMode == SyncMode.PENDING) {
                            this.state.syncing.set(true);
                        }
                    } catch (JSONException e5) {
                    }
                }
            }
        }
    }

    /**
     * Builds an address with only the domain and port set; the port comes from the third parsed
     * field.
     */
    private static CachedAddress createXfr(String domain) {
        CachedAddress address = new CachedAddress();
        String[] result = AddressParser.parse(domain);
        address.setDomain(domain);
        address.port = Integer.parseInt(result[2]);
        return address;
    }

    /** Writes the same stored value for both the primary and the secondary channel. */
    protected static void resetCachedXfrs() {
        PushConfigStore store = PushConfigStore.getInstance();
        String tag = XorStringDecoder.decode("").intern();
        store.setPendingTag(tag, true);
        PushConfigStore.getInstance().setPendingTag(tag, false);
    }

    /**
     * Linear scan under entryLock that returns null when no key equals domain, which is always the
     * case for a null domain.
     */
    protected final AddressChecker getEntry(String domain) {
        synchronized (this.entryLock) {
            for (Map.Entry<String, AddressChecker> entry : this.entries.entrySet()) {
                if (((String) entry.getKey()).equals(domain)) {
                    AddressChecker addressChecker = (AddressChecker) entry.getValue();
                    return addressChecker;
                }
            }
            return null;
        }
    }

    /**
     * Stores the address, then under the item list's lock moves the cursor back to the first item
     * and re-sorts with the list's comparator, so the next pick starts from the top-ranked item.
     * The two locks are taken one after another, never nested.
     */
    protected final void putXfr(CachedAddress address) {
        synchronized (this.cacheLock) {
            this.xfrMap.put(address.getDomain(), address);
        }
        XfrList xfrList = this.state;
        synchronized (xfrList.lock) {
            xfrList.currentIndex = 0;
            Collections.sort(xfrList.items, xfrList.itemComparator);
        }
    }

    /**
     * Data older than twice XFR_TIMEOUT_MS minus 3600 ms counts as expired, and startAll reruns
     * every checker. Otherwise, if the heartbeat timer's started flag was clear, the timer is
     * armed for the time left until XFR_TIMEOUT_MS.
     */
    public final void refresh() {
        String msg;
        StringBuilder stringBuilder;
        long delta = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        boolean expired = true;
        if (delta >= (ConfigConstants.XFR_TIMEOUT_MS * 2L) - 3600L) {
            long checkInterval = ConfigConstants.XFR_TIMEOUT_MS;
            String tag = TAG;
            stringBuilder = new StringBuilder();
            stringBuilder.append(tag);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            stringBuilder.append(ConfigConstants.XFR_TIMEOUT_MS / 1000);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            AppLog.log(stringBuilder.toString());
            // Setting the started flag here stops later non-expired calls from arming the timer,
            // since startAll is about to refresh the data anyway.
            HeartbeatTimer.started.set(true);
        } else {
            expired = false;
            if (!HeartbeatTimer.started.getAndSet(true)) {
                // Example: data that is XFR_TIMEOUT_MS minus 1000 ms old arms the timer for 1000
                // ms. The absolute value keeps the delay positive when the age falls between
                // XFR_TIMEOUT_MS and the expiry threshold.
                long interval = Math.abs(ConfigConstants.XFR_TIMEOUT_MS - delta);
                HeartbeatTimer.getInstance().scheduleAt(interval, TimeUnit.MILLISECONDS);
                msg = TAG;
                stringBuilder = new StringBuilder();
                stringBuilder.append(msg);
                stringBuilder.append(XorStringDecoder.decode("").intern());
                stringBuilder.append(interval);
                AppLog.log(stringBuilder.toString());
            }
        }
        if (expired) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(TAG);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            AppLog.log(stringBuilder.toString());
            startAll();
            return;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(TAG);
        stringBuilder.append(XorStringDecoder.decode("").intern());
        AppLog.log(stringBuilder.toString());
    }

    private void clearXfrMap() {
        synchronized (this.cacheLock) {
            this.xfrMap.clear();
        }
    }

    /**
     * Detaches each checker's listener before finishing its check, so finishing runs with no
     * listener attached; startAll attaches new listeners later.
     */
    public final void stopAll() {
        synchronized (this.entryLock) {
            for (Map.Entry<String, AddressChecker> entry : this.entries.entrySet()) {
                ((AddressChecker) entry.getValue()).setListener(null);
                ((AddressChecker) entry.getValue()).finishCheck();
            }
        }
    }

    /**
     * Replaces the addresses with the defaults, reusing existing checkers in insertion order
     * instead of creating new ones.
     */
    public final void resetEntries() {
        stopAll();
        clearXfrMap();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entryLock) {
            int size = this.entries.size();
            // Example: 5 checkers and 3 defaults remove the 2 oldest, leaving 3 to reuse.
            if (defaults.size() < size) {
                int count = size - defaults.size();
                Iterator<Map.Entry<String, AddressChecker>> it = this.entries.entrySet().iterator();
                int c = 0;
                while (it.hasNext() && c < count) {
                    ((AddressChecker) ((Map.Entry) it.next()).getValue()).clearListener();
                    it.remove();
                    c++;
                }
            }
            List<AddressChecker> values = new ArrayList(this.entries.values());
            this.entries.clear();
            List<CachedAddress> items = new ArrayList();
            int i = 0;
            while (i < defaults.size()) {
                CachedAddress address = new CachedAddress();
                String[] result = AddressParser.parse((String) defaults.get(i));
                address.setDomain((String) defaults.get(i));
                address.port = Integer.parseInt(result[2]);
                // size is the count before trimming, so after trimming every index hits a kept
                // checker. With 2 checkers and 3 defaults, indexes 0 and 1 are reused and index 2
                // gets a new checker through addEntry. Reused checkers keep the null listener set
                // by stopAll until startAll runs.
                if (i < size) {
                    AddressChecker checker = (AddressChecker) values.get(i);
                    checker.addressInfo = address;
                    this.entries.put(address.getDomain(), checker);
                } else {
                    addEntry(address);
                }
                items.add(address);
                i++;
            }
            this.state.setItems(items);
        }
    }

    /**
     * Drops every checker and keeps only the first default as the single item, so a later startAll
     * has nothing to run. An empty default list makes get(0) throw.
     */
    public final void resetToFirst() {
        stopAll();
        clearXfrMap();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entryLock) {
            for (Map.Entry<String, AddressChecker> entry : this.entries.entrySet()) {
                ((AddressChecker) entry.getValue()).clearListener();
            }
            this.entries.clear();
            List<CachedAddress> items = new ArrayList();
            CachedAddress address = new CachedAddress();
            String[] result = AddressParser.parse((String) defaults.get(0));
            address.setDomain((String) defaults.get(0));
            address.port = Integer.parseInt(result[2]);
            items.add(address);
            this.state.setItems(items);
            items.clear();
        }
    }

    public final void startAll() {
        // The timestamp is set before the checks start, so refresh calls made during the run see
        // fresh data rather than expired data.
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entryLock) {
            for (Map.Entry<String, AddressChecker> entry : this.entries.entrySet()) {
                ((AddressChecker) entry.getValue()).setListener(createConfig());
                if (((AddressChecker) entry.getValue()).addressInfo != null) {
                    ((AddressChecker) entry.getValue()).addressInfo.reset();
                }
                AddressChecker checker = (AddressChecker) entry.getValue();
                // The check runs on a shared pool that is created on first use.
                synchronized (XfrConfig.class) {
                    // A checker whose createConfig result was null is skipped, and no pool is
                    // created for it.
                    if (checker.listener != null) {
                        if (AddressChecker.executor == null) {
                            // No core threads, up to 12 threads reclaimed after 60 idle seconds,
                            // and a SynchronousQueue that holds nothing, so a task submitted while
                            // 12 are running is rejected by the pool's default policy.
                            AddressChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        checker.startCheck();
                    }
                }
            }
        }
    }

    /**
     * Stamps the current time, then writes it together with the JSON of every checker's address to
     * this channel's stored slot, which the constructor can later read back as its first argument.
     */
    public final synchronized void saveToStorage() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        synchronized (this.entryLock) {
            try {
                // The timestamp goes in first, so the object is not empty and the length test
                // below passes.
                jsonObject.put(XorStringDecoder.decode("").intern(), this.lastUpdateTime);
                jsonObject.put(XorStringDecoder.decode("").intern(), jsonArray);
                for (Map.Entry<String, AddressChecker> entry : this.entries.entrySet()) {
                    // Any failure, such as a checker without addressInfo, ends the loop through
                    // the swallowed exception; whatever was written before it is still stored.
                    JSONObject xfrJson = ((AddressChecker) entry.getValue()).addressInfo.toJson();
                    if (xfrJson != null) {
                        jsonArray.put(xfrJson);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (jsonObject.length() > 0) {
            if (isPrimaryChannel()) {
                PushConfigStore.getInstance().setPendingTag(jsonObject.toString(), true);
            } else {
                PushConfigStore.getInstance().setPendingTag(jsonObject.toString(), false);
            }
        }
    }

    /**
     * Logs the current sync mode and completes a pending sync.
     */
    protected final synchronized void markSuccess() {
        XfrList xfrList = this.state;
        SyncMode syncMode = xfrList.syncMode;
        String str = XfrList.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append(XorStringDecoder.decode("").intern());
        stringBuilder.append(xfrList.syncMode);
        AppLog.log(stringBuilder.toString());
        // Only a pending mode moves to SYNCED; that move also resets the device info and the
        // gateway login state. Other modes are only logged.
        if (xfrList.syncMode == SyncMode.PENDING) {
            xfrList.setSyncMode(SyncMode.SYNCED);
            DeviceInfo.instance.reset();
            GatewayLinkController.resetLoginState(true);
        }
    }

    /**
     * Debounces saves: each call cancels the queued save and schedules a new one 5 seconds after
     * the call on the handler thread, so a burst of calls leads to a single saveToStorage.
     */
    public final void postSave() {
        // The class lock serialises creation across instances, so two threads calling at once
        // cannot both start a HandlerThread for this instance.
        synchronized (XfrManager.class) {
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread(XorStringDecoder.decode("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        // Handler matches tokens by identity; intern returns one shared instance for equal
        // strings, so the token removed here is the object posted below when both decoded strings
        // are equal.
        this.handler.removeCallbacksAndMessages(XorStringDecoder.decode("").intern());
        Runnable saveRunnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    // Every Throwable from the save is swallowed, so a failed save does not end
                    // the handler thread.
                    XfrManager.this.saveToStorage();
                } catch (Throwable e) {
                }
            }
        };
        String str = XorStringDecoder.decode("").intern();
        this.handler.postAtTime(saveRunnable, str, SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Writes retry count, last failure time, last save time and the sync mode's code to this
     * channel's settings slot. These are the four fields the constructor reads from its second
     * argument.
     */
    protected final synchronized void saveSettings() {
        JSONObject stateObj = new JSONObject();
        try {
            stateObj.put(XorStringDecoder.decode("").intern(), this.state.retryCount);
            stateObj.put(XorStringDecoder.decode("").intern(), this.state.lastFailTime);
            stateObj.put(XorStringDecoder.decode("").intern(), this.state.lastSaveTime);
            stateObj.put(XorStringDecoder.decode("").intern(), this.state.syncMode.code);
        } catch (Exception e) {
        }
        if (stateObj.length() > 0) {
            if (isPrimaryChannel()) {
                PushConfigStore.getInstance().setAliasOrTag(stateObj.toString(), true);
                return;
            }
            PushConfigStore.getInstance().setAliasOrTag(stateObj.toString(), false);
        }
    }

    /**
     * Runs the same age test as refresh but returns true on expiry instead of starting the
     * checkers; when the data is still fresh it may arm the heartbeat timer and returns false.
     */
    private boolean scheduleRetry() {
        long delta = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        if (delta >= (ConfigConstants.XFR_TIMEOUT_MS * 2L) - 3600L) {
            long checkInterval = ConfigConstants.XFR_TIMEOUT_MS;
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            stringBuilder.append(ConfigConstants.XFR_TIMEOUT_MS / 1000);
            stringBuilder.append(XorStringDecoder.decode("").intern());
            AppLog.log(stringBuilder.toString());
            HeartbeatTimer.started.set(true);
            return true;
        }
        if (!HeartbeatTimer.started.getAndSet(true)) {
            long interval = Math.abs(ConfigConstants.XFR_TIMEOUT_MS - delta);
            HeartbeatTimer.getInstance().scheduleAt(interval, TimeUnit.MILLISECONDS);
            String str2 = TAG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(str2);
            stringBuilder2.append(XorStringDecoder.decode("").intern());
            stringBuilder2.append(interval);
            AppLog.log(stringBuilder2.toString());
        }
        return false;
    }

    /**
     * Every channel type other than PRIMARY is treated as the non-primary slot when reading and
     * writing the stores.
     */
    private boolean isPrimaryChannel() {
        return getChannelType() == ConfigConstants.ChannelType.PRIMARY;
    }
}
