/*
 * Backs the per-package config. A value comes first from setParam entries, then from a registered
 * JSON processor, then from a config source built on the first read. That source is the JSON of an
 * overlay stream if one was supplied before that read, otherwise it is the app's encrypted
 * resources. It is created once under a lock, and the overlay is used up in the process. The route
 * policy is derived from the source once it exists, unless it was already set. The typed getters
 * all go through getString(key, default), so they share its lookup order.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AGConnectServicesConfigImpl extends AGConnectServicesConfig {
    private final Context context;
    private final String packageName;
    /**
     * Volatile so the unlocked null check in ensureSource sees a source published by another
     * thread.
     */
    private volatile ConfigSource source;
    private final Object lock = new Object();
    /**
     * Read only while the source is still null; once the source exists, a new overlay has no
     * effect.
     */
    private LazyInputStream overlay;
    /**
     * Stays UNKNOWN until setRoutePolicy or resolveRoutePolicy gives it another value.
     */
    private AGCRoutePolicy routePolicy = AGCRoutePolicy.UNKNOWN;
    // Values set through setParam; they take precedence over the config source
    private final Map<String, String> params = new HashMap();

    public AGConnectServicesConfigImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    private static LazyInputStream lazyStreamOf(Context context, final InputStream inputStream) {
        return new LazyInputStream(context) {
            // Ignores the context and returns the stream it was built with.
            public InputStream get(Context context) {
                return inputStream;
            }
        };
    }

    // Removes the leading slashes of a config path
    private static String trimLeadingSlashes(String path) {
        int i = 0;
        int length = path.length();
        if (length > 0) {
            while (i < length && path.charAt(i) == '/') {
                i++;
            }
        }
        // For example, "//a/b" gives "a/b", and "" or "///" give "".
        return "" + path.substring(i);
    }

    // Creates the config source once: the overlay stream if one was given, otherwise the default source
    private void ensureSource() {
        // Double-checked: the unlocked test skips the lock once a source exists, and the locked
        // test stops two threads from both building one.
        if (this.source == null) {
            synchronized (this.lock) {
                if (this.source == null) {
                    LazyInputStream lazyInputStream = this.overlay;
                    if (lazyInputStream != null) {
                        // The JSON is parsed fully in the constructor, so the stream can be closed
                        // right after it.
                        this.source = new JsonConfigSource(lazyInputStream.loadInputStream());
                        this.overlay.close();
                        this.overlay = null;
                    } else {
                        this.source = new EncryptedResourceConfigSource(this.context, this.packageName);
                    }
                }
                // Runs on every pass through the lock, but it only changes a policy that is still
                // UNKNOWN.
                resolveRoutePolicy();
            }
        }
    }

    /**
     * Gives the value computed by a processor registered for this exact normalized key, with this
     * config passed in. Returns null when no processor is registered, so the lookup moves on to
     * the source.
     */
    private String processedValue(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor> processors = JsonProcessingFactory.getProcessors();
        if (!processors.containsKey(key)) {
            return null;
        }
        JsonProcessingFactory.JsonProcessor jsonProcessor = processors.get(key);
        if (jsonProcessor != null) {
            return jsonProcessor.processOption(this);
        }
        return null;
    }

    private void resolveRoutePolicy() {
        if (this.routePolicy == AGCRoutePolicy.UNKNOWN) {
            ConfigSource configSource = this.source;
            if (configSource != null) {
                // Both values are read from the config source, and ConfigUtils.routePolicy prefers
                // the first and falls back to the second.
                this.routePolicy = ConfigUtils.routePolicy(configSource.getValue(XorStringDecoder.decode("").intern(), null), this.source.getValue(XorStringDecoder.decode("").intern(), null));
                return;
            }
            // Reached only when no source exists, and the policy stays UNKNOWN.
            Log.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The default goes in as text, so a missing key gives it back. parseBoolean is true only
        // for "true" in any case, so "TRUE" gives true and "yes" gives false.
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getIdentifier() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            // "12" gives 12, while a stored "abc" or "1.5" gives the default instead of an
            // exception.
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public AGCRoutePolicy getRoutePolicy() {
        // Asking for the policy loads the source if needed. It still returns UNKNOWN if neither
        // the source nor setRoutePolicy gives a value.
        if (this.routePolicy == AGCRoutePolicy.UNKNOWN && this.source == null) {
            ensureSource();
        }
        return this.routePolicy;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // A null key throws NullPointerException before any loading.
        Objects.requireNonNull(key, XorStringDecoder.decode("").intern());
        if (this.source == null) {
            ensureSource();
        }
        // Leading slashes are removed, so "/a" and "a" read the same entry in all three places.
        String path = ConfigUtils.normalizePath(key);
        String param = this.params.get(path);
        if (param != null) {
            return param;
        }
        String processed = processedValue(path);
        if (processed != null) {
            return processed;
        }
        // Both source types shown here return the default on a miss.
        return this.source.getValue(path, defaultValue);
    }

    @Override
    public void overlayWith(LazyInputStream lazyInputStream) {
        // Replaces any earlier overlay, and it has an effect only before the first read.
        this.overlay = lazyInputStream;
    }

    @Override
    public void overlayWith(InputStream inputStream) {
        overlayWith(lazyStreamOf(this.context, inputStream));
    }

    @Override
    public void setParam(String key, String value) {
        // The key is normalized the same way as in getString, so a param set under "/x" shadows
        // reads of "x".
        this.params.put(ConfigUtils.normalizePath(key), value);
    }

    @Override
    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        // A value other than UNKNOWN set before the first read stops resolveRoutePolicy from
        // replacing it.
        this.routePolicy = routePolicy;
    }
}
