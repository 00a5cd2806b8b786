/*
 * Holds one network's ranked address list and a cursor into it. stop() records a failure and
 * advances the cursor, reset() returns to the first address once failures reach the list size, and
 * dispatchResult() copies the current domain into SDKUrlConfig.connectAddress. The list and the
 * cursor change under lock; retryCount, the timestamps and syncMode are plain public fields, which
 * clear() and flush() write without the lock.
 */
package com.igexin.push.connect;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// The gateway addresses of one network, in rank order, with the one in use and the failures so far.
public final class XfrList {
    public static final String TAG = XfrList.class.getSimpleName();
    public final Object lock = new Object();
    public final List<CachedAddress> items = new ArrayList<>();
    public final Comparator<CachedAddress> itemComparator = new Comparator<CachedAddress>() {
        @Override
        public int compare(CachedAddress first, CachedAddress second) {
            // Orders by ascending latency, so a list sorted with it puts the fastest address
            // first.
            return Long.compare(first.getLatency(), second.getLatency());
        }
    };
    public int currentIndex;
    public int retryCount;
    public long lastFailTime;
    public long lastSaveTime;
    public SyncMode syncMode = SyncMode.SYNCED;
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    public final void setItems(List<CachedAddress> addresses) {
        synchronized (this.lock) {
            this.items.clear();
            if (addresses != null) {
                this.items.addAll(addresses);
            }
            // Any new list restarts at its first address; null leaves the list empty.
            this.currentIndex = 0;
        }
    }

    public final void setAddresses(List<CachedAddress> addresses) {
        setItems(addresses);
    }

    public final void setSyncMode(SyncMode mode) {
        this.syncMode = mode;
        // syncing is true exactly when the mode is PENDING.
        this.syncing.set(mode == SyncMode.PENDING);
    }

    // traffic came through: the failures are forgotten
    public final void clear() {
        this.retryCount = 0;
        this.lastFailTime = 0L;
    }

    public final void flush() {
        this.lastSaveTime = System.currentTimeMillis();
    }

    // the address in use failed: the next one is tried
    public final void stop() {
        synchronized (this.lock) {
            this.retryCount++;
            this.lastFailTime = System.currentTimeMillis();
            if (!this.items.isEmpty()) {
                // The cursor wraps around: with three items it goes 0, 1, 2, 0. On an empty list
                // only the failure is counted.
                this.currentIndex = (this.currentIndex + 1) % this.items.size();
            }
        }
    }

    // once every address failed, the first one is tried again
    public final void reset() {
        synchronized (this.lock) {
            // With three items, the cursor returns to 0 after three failures. retryCount is not
            // reset here, so each later call does the same until clear() runs.
            if (this.retryCount >= this.items.size()) {
                this.currentIndex = 0;
            }
        }
    }

    // chooses the address of the next connect
    public final void dispatchResult() {
        synchronized (this.lock) {
            // On an empty list or an out-of-range cursor, connectAddress keeps its previous value.
            if (this.currentIndex < this.items.size()) {
                SDKUrlConfig.connectAddress = this.items.get(this.currentIndex).getDomain();
            }
        }
    }
}
