/*
 * Keeps one process-wide instance that maps each reporting key to its own SessionTracker. A
 * tracker is created on the first use of its key, and every call to track touches it with the
 * given time. The synchronized track method guards the map under the instance lock.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.SessionTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The session tracker of each reporting key.
 */
public final class SessionTrackers {

    private static final SessionTrackers INSTANCE = new SessionTrackers();

    /**
     * No entry is ever removed, so once a key's tracker exists it lives as long as the process.
     */
    private final Map<String, SessionTracker> trackers = new HashMap<>();

    private SessionTrackers() {
    }

    public static SessionTrackers getInstance() {
        return INSTANCE;
    }

    // The key's tracker, touched at the given time.
    public synchronized SessionTracker track(String key, long time) {
        // Lookup, creation and touch all run under one lock, so two threads tracking the same new
        // key get the same tracker.
        SessionTracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new SessionTracker();
            trackers.put(key, tracker);
        }
        tracker.touch(time);
        return tracker;
    }
}
