/*
 * Holds the statistics settings: a master switch, separate switches for event and perf records, a
 * file size cap, two intervals and a channel string. Builder collects the switches as tri-state
 * ints and the other options as fields. build(context) passes them to the private constructor,
 * which fills unset values with defaults: size cap 1048576 bytes, both intervals 86400, master
 * switch on, event and perf off.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.StatsFileHelper;

public final class StatsConfig {
    public boolean enabled;
    public boolean eventEnabled;
    public boolean perfEnabled;
    public boolean encryptEnabled;
    public long maxFileSize;
    public long eventInterval;
    public long perfInterval;
    private String packageName;

    private StatsConfig() {
        enabled = true;
        eventEnabled = false;
        perfEnabled = false;
        maxFileSize = (long) 1 * 1024 * 1024;
        eventInterval = 86400;
        perfInterval = 86400;
    }

    /**
     * Starts from the same defaults as the no-argument constructor, then overrides each one from
     * the builder. For the master switch only an explicit 0 turns it off, so an unset -1 leaves it
     * on.
     */
    private StatsConfig(Context context, StatsConfig.Builder builder) {
        enabled = true;
        eventEnabled = false;
        perfEnabled = false;
        maxFileSize = (long) 1 * 1024 * 1024;
        eventInterval = 86400;
        perfInterval = 86400;
        if (builder.enabled == 0) {
            enabled = false;
        } else {
            enabled = true;
        }

        String str;
        // When the builder's channel is null or empty, the value is read from the context through
        // StatsFileHelper instead.
        if (!TextUtils.isEmpty(builder.channel)) {
            str = builder.channel;
        } else {
            str = StatsFileHelper.getChannel(context);
        }

        packageName = str;
        // Any value of 0 or more counts as set, so a size of 0 is kept. Only a negative value
        // falls back to 1*1024*1024 = 1048576.
        if (builder.maxFileSize > -1L) {
            maxFileSize = builder.maxFileSize;
        } else {
            this.maxFileSize = (long) 1 * 1024 * 1024;
        }

        if (builder.eventInterval > -1L) {
            eventInterval = builder.eventInterval;
        } else {
            eventInterval = 86400;
        }

        if (builder.perfInterval > -1L) {
            perfInterval = builder.perfInterval;
        } else {
            perfInterval = 86400;
        }

        boolean explicitTrue = true;
        // The first test is implied by the second. Only an explicit 1 turns the switch on, while
        // both unset (-1) and explicit false (0) leave it off.
        if (builder.eventEnabled != 0 && builder.eventEnabled == 1) {
            eventEnabled = explicitTrue;
        } else {
            eventEnabled = false;
        }

        if (builder.perfEnabled != 0 && builder.perfEnabled == 1) {
            perfEnabled = explicitTrue;
        } else {
            perfEnabled = false;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sbd = new StringBuilder(XorStringDecoder.decode("").intern()).append(enabled)
                .append(XorStringDecoder.decode("").intern()).append(packageName).append('\'')
                .append(XorStringDecoder.decode("").intern()).append(maxFileSize)
                .append(XorStringDecoder.decode("").intern()).append(eventEnabled)
                .append(XorStringDecoder.decode("").intern()).append(perfEnabled)
                .append(XorStringDecoder.decode("").intern()).append(eventInterval)
                .append(XorStringDecoder.decode("").intern()).append(perfInterval)
                .append('}');
        return sbd.toString();
    }

    /**
     * The three switches start at -1 and become 1 or 0 only through their setters. Channel, size
     * and intervals are set directly, where null or -1 means use the default.
     */
    public static final class Builder {
        //-1表示没有设置，0表示显式设置为false，1表示显式设置为true。
        int enabled = -1;
        int eventEnabled = -1;
        int perfEnabled = -1;
        public String channel = null;
        public long maxFileSize = -1;
        public long eventInterval = -1;
        public long perfInterval = -1;

        public final StatsConfig.Builder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this);
        }

        public final StatsConfig.Builder setEventEnabled(boolean eventEnabled) {
            this.eventEnabled = eventEnabled ? 1 : 0;
            return this;
        }

        public final StatsConfig.Builder setPerfEnabled(boolean perfEnabled) {
            this.perfEnabled = perfEnabled ? 1 : 0;
            return this;
        }
    }
}
