/*
 * Parses the advanced notification settings of a message from JSON; at present this is only
 * whether sound, lights and vibration are on, held in a nested NotifyType.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.XorStringDecoder;

import org.json.JSONObject;

public class AdvanceSetting {
    /**
     * Created eagerly so getNotifyType never returns null, even when the JSON has no nested
     * object.
     */
    private NotifyType notifyType = new NotifyType();

    public static AdvanceSetting fromJson(JSONObject json) {
        // A null input yields null rather than a default object, so callers must check for it.
        if (json == null) {
            return null;
        }
        AdvanceSetting setting = new AdvanceSetting();
        JSONObject notify = json.optJSONObject(XorStringDecoder.decode("").intern());
        // If the nested object is missing, all three flags keep their true default; if it is
        // present, each missing key also falls back to true through optBoolean's default.
        if (notify != null) {
            setting.notifyType.setSound(notify.optBoolean(XorStringDecoder.decode("").intern(), true));
            setting.notifyType.setLights(notify.optBoolean(XorStringDecoder.decode("").intern(), true));
            setting.notifyType.setVibrate(notify.optBoolean(XorStringDecoder.decode("").intern(), true));
        }
        return setting;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    /**
     * Plain flag holder; all three flags start true, so a fresh setting has sound, lights and
     * vibration on.
     */
    public static class NotifyType {
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
