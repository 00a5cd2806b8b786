/*
 * Keeps a single reporting session and decides on each touch whether it continues or starts over.
 * The first touch creates the session. Later touches renew it, giving a new id and isNew true,
 * when forceNewSession is set, when sessionTimeout has passed since the last recorded time, or
 * when the calendar day changed. Otherwise only the recorded time moves forward and isNew becomes
 * false. Before the first touch, getSessionId returns an empty string and isNewSession returns
 * false.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Calendar;
import java.util.UUID;

/**
 * 会话管理类
 *
 */
public class SessionTracker {
    /**
     * 会话超时时长，默认30分钟
     */
    public long sessionTimeout = 30 * 60000;

    public long reportInterval = 30000;

    /**
     * 是否强制新会话
     */
    public volatile boolean forceNewSession = false;

    public volatile long lastActive = 0;

    /**
     * 当前会话
     */
    public Session session = null;

    private class Session {
        /**
         * This initializer runs before the constructor body, which then appends a decoded string
         * and the start time to the already stripped UUID.
         */
        public String sessionId = UUID.randomUUID().toString().replace(XorStringDecoder.decode("").intern(), "");
        public long startTime;
        public boolean isNew;

        public Session(long startTime) {
            this.sessionId = sessionId + XorStringDecoder.decode("").intern() + startTime;
            this.startTime = startTime;
            this.isNew = true;
            // Creating a session clears any pending force request, so a request made before the
            // first touch does not also trigger a renewal on the second touch.
            SessionTracker.this.forceNewSession = false;
        }

        /**
         * Both fields are compared because a day-of-year number repeats every year. Both Calendars
         * use the default time zone.
         */
        private boolean isDifferentDay(long lastActive, long startTime) {
            Calendar lastActiveTime = Calendar.getInstance();
            lastActiveTime.setTimeInMillis(lastActive);

            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(startTime);

            return lastActiveTime.get(Calendar.YEAR) != currentTime.get(Calendar.YEAR)
                    || lastActiveTime.get(Calendar.DAY_OF_YEAR) != currentTime.get(Calendar.DAY_OF_YEAR);
        }

        /**
         * Rebuilds the id in the same form as the constructor but does not clear forceNewSession;
         * update clears it before calling here.
         */
        private void renew(long startTime) {
            ReportLog.debug(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            this.sessionId = UUID.randomUUID().toString();
            this.sessionId = sessionId.replace(XorStringDecoder.decode("").intern(), "");
            this.sessionId = sessionId + XorStringDecoder.decode("").intern() + startTime;
            this.startTime = startTime;
            this.isNew = true;
        }

        /**
         * The check is inclusive: a gap of exactly sessionTimeout, 1,800,000 ms by default,
         * already renews.
         */
        private boolean isTimedOut(long lastActive, long startTime) {
            return startTime - lastActive >= sessionTimeout;
        }

        public void update(long startTime) {
            // The force request is consumed on its first use, so one request produces exactly one
            // renewal.
            if (forceNewSession) {
                forceNewSession = false;
                renew(startTime);
                return;
            }

            // this.startTime moves forward on every update that does not renew, so the timeout
            // counts from the previous touch. For example, touches every 20 minutes never reach
            // the 30-minute default, and the session then renews only when the day changes.
            if (isTimedOut(this.startTime, startTime) || isDifferentDay(this.startTime, startTime)) {
                renew(startTime);
            } else {
                this.startTime = startTime;
                this.isNew = false;
            }
        }
    }

    public String getSessionId() {
        if (this.session == null) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return "";
        }
        return this.session.sessionId;
    }

    public void touch(long startTime) {
        if (this.session == null) {
            ReportLog.debug(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            this.session = new Session(startTime);
        } else {
            this.session.update(startTime);
        }
    }

    public boolean isNewSession() {
        if (this.session == null) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return false;
        }
        return this.session.isNew;
    }
}
