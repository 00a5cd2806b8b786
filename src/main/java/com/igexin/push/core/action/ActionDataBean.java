/*
 * A data holder for one notification-style push action, which adds display, sound, retry and
 * timing settings to the base action type. The constructor fills in defaults for most fields. The
 * public fields can be read and written directly, while the private accessors only get or set a
 * single field. The one public setter, setRetries, validates its input before storing it.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionDataBean extends BaseActionBean
{
    public String action;
    public int badge;
    public boolean autoCancel;
    public String category;
    public boolean cancelable;
    public String channelId;
    public String content;
    public int count;
    public int delay;
    public String extra;
    public String extraData;
    public String groupKey;
    public String key;
    public boolean light;
    public int mode;
    public boolean ongoing;
    public int priority;
    public int retries;
    public boolean shown;
    public boolean sound;
    public String soundUri;
    public String tag;
    public String ticker;
    public int timeout;
    public String title;
    public int ttl;
    public String url;
    public boolean vibrate;

    /**
     * Sound, vibrate, light, autoCancel and ongoing all start true, retries starts at 3 and mode
     * at 1. Fields not assigned here (shown, priority, title, content, url) keep Java defaults:
     * false, 0 or null.
     */
    public ActionDataBean()
    {
        this.sound = true;
        this.vibrate = true;
        this.light = true;
        this.channelId = null;
        this.groupKey = null;
        this.badge = 0;
        // The decoded value is interned, so every new instance shares the same String reference
        // for tag.
        this.tag = XorStringDecoder.decode("").intern();
        // key copies the tag reference once, at construction; a later setTag call does not change
        // key.
        this.key = this.tag;
        // This default of 3 is the same value setRetries falls back to when it rejects its input.
        this.retries = 3;
        this.timeout = 0;
        // extra starts as an empty string and extraData as null, so code reading these fields must
        // handle both forms of "no value".
        this.extra = "";
        this.mode = 1;
        this.soundUri = null;
        this.cancelable = false;
        this.action = null;
        this.category = null;
        this.count = 0;
        this.ticker = null;
        this.extraData = null;
        this.autoCancel = true;
        this.ongoing = true;
        this.delay = 0;
        this.ttl = 0;
    }

    private boolean isLight()
    {
        return this.light;
    }

    private int getTimeout()
    {
        return this.timeout;
    }

    private String getExtra()
    {
        return this.extra;
    }

    private void setTag(String tag)
    {
        this.tag = tag;
    }

    private void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    private boolean isShown()
    {
        return this.shown;
    }

    /**
     * shown can only move from false to true here; nothing in this class sets it back to false.
     */
    private void markShown()
    {
        this.shown = true;
    }

    private void setMode(int mode)
    {
        this.mode = mode;
    }

    private void setKey(String key)
    {
        this.key = key;
    }

    private void setOngoing(boolean ongoing)
    {
        this.ongoing = ongoing;
    }

    private String getTag()
    {
        return this.tag;
    }

    private void setCount(int count)
    {
        this.count = count;
    }

    private void setSoundUri(String soundUri)
    {
        this.soundUri = soundUri;
    }

    private void setAutoCancel(boolean autoCancel)
    {
        this.autoCancel = autoCancel;
    }

    private String getKey()
    {
        return this.key;
    }

    private void setTtl(int ttl)
    {
        this.ttl = ttl;
    }

    private void setCategory(String category)
    {
        this.category = category;
    }

    private void setSound(boolean sound)
    {
        this.sound = sound;
    }

    private int getRetries()
    {
        return this.retries;
    }

    private void setDelay(int delay)
    {
        this.delay = delay;
    }

    private void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }

    private void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    private int getMode()
    {
        return this.mode;
    }

    private void setBadge(int badge)
    {
        this.badge = badge;
    }

    private void setAction(String action)
    {
        this.action = action;
    }

    private void setLight(boolean light)
    {
        this.light = light;
    }

    private String getSoundUri()
    {
        return this.soundUri;
    }

    private void setPriority(int priority)
    {
        this.priority = priority;
    }

    private void setContent(String content)
    {
        this.content = content;
    }

    private void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    private void setUrl(String url)
    {
        this.url = url;
    }

    private boolean isCancelable()
    {
        return this.cancelable;
    }

    private String getCategory()
    {
        return this.category;
    }

    private void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    private int getCount()
    {
        return this.count;
    }

    private void setGroupKey(String groupKey)
    {
        this.groupKey = groupKey;
    }

    private String getExtraData()
    {
        return this.extraData;
    }

    private void setTicker(String ticker)
    {
        this.ticker = ticker;
    }

    private void setTitle(String title)
    {
        this.title = title;
    }

    private boolean isOngoing()
    {
        return this.ongoing;
    }

    private int getTtl()
    {
        return this.ttl;
    }

    private void setExtra(String extra)
    {
        this.extra = extra;
    }

    private String getAction()
    {
        return this.action;
    }

    private String getContent()
    {
        return this.content;
    }

    private String getUrl()
    {
        return this.url;
    }

    private String getChannelId()
    {
        return this.channelId;
    }

    private String getGroupKey()
    {
        return this.groupKey;
    }

    private String getTicker()
    {
        return this.ticker;
    }

    private boolean isAutoCancel()
    {
        return this.autoCancel;
    }

    private int getDelay()
    {
        return this.delay;
    }

    private int getBadge()
    {
        return this.badge;
    }

    private String getTitle()
    {
        return this.title;
    }

    private int getPriority()
    {
        return this.priority;
    }

    private boolean isSound()
    {
        return this.sound;
    }

    private boolean isVibrate()
    {
        return this.vibrate;
    }

    // Values outside 0..4 fall back to the default of 3
    public final void setRetries(int retries)
    {
        // The bounds are inclusive, so 0 and 4 are both kept. Example: setRetries(7) stores 3
        // rather than 4, because out-of-range values are replaced, not clamped to the nearest
        // bound.
        if ((retries <= 4) && (retries >= 0))
        {
            this.retries = retries;
            return;
        }
        this.retries = 3;
    }
}
