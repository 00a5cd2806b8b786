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
    private final Context a;
    private final String b;
    private volatile ConfigSource d;
    private final Object e = new Object();
    private LazyInputStream c;
    private AGCRoutePolicy f = AGCRoutePolicy.UNKNOWN;
    // Values set through setParam; they take precedence over the config source
    private final Map<String, String> g = new HashMap();

    public AGConnectServicesConfigImpl(Context context, String packageName) {
        this.a = context;
        this.b = packageName;
    }

    private static LazyInputStream a(Context context, final InputStream inputStream) {
        return new LazyInputStream(context) {
            public InputStream get(Context context) {
                return inputStream;
            }
        };
    }

    // Removes the leading slashes of a config path
    private static String a(String path) {
        int i = 0;
        int length = path.length();
        if (length > 0) {
            while (i < length && path.charAt(i) == '/') {
                i++;
            }
        }
        return "" + path.substring(i);
    }

    // Creates the config source once: the overlay stream if one was given, otherwise the default source
    private void a() {
        if (this.d == null) {
            synchronized (this.e) {
                if (this.d == null) {
                    LazyInputStream lazyInputStream = this.c;
                    if (lazyInputStream != null) {
                        this.d = new JsonConfigSource(lazyInputStream.loadInputStream());
                        this.c.close();
                        this.c = null;
                    } else {
                        this.d = new EncryptedResourceConfigSource(this.a, this.b);
                    }
                }
                b();
            }
        }
    }

    private String b(String key) {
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

    private void b() {
        if (this.f == AGCRoutePolicy.UNKNOWN) {
            ConfigSource configSource = this.d;
            if (configSource != null) {
                this.f = ConfigUtils.a(configSource.a(XorStringDecoder.decode("").intern(), null), this.d.a(XorStringDecoder.decode("").intern(), null));
                return;
            }
            Log.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

    @Override
    public Context getContext() {
        return this.a;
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
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    @Override
    public String getPackageName() {
        return this.b;
    }

    @Override
    public AGCRoutePolicy getRoutePolicy() {
        if (this.f == AGCRoutePolicy.UNKNOWN && this.d == null) {
            a();
        }
        return this.f;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Objects.requireNonNull(key, XorStringDecoder.decode("").intern());
        if (this.d == null) {
            a();
        }
        String path = ConfigUtils.a(key);
        String param = this.g.get(path);
        if (param != null) {
            return param;
        }
        String processed = b(path);
        if (processed != null) {
            return processed;
        }
        return this.d.a(path, defaultValue);
    }

    @Override
    public void overlayWith(LazyInputStream lazyInputStream) {
        this.c = lazyInputStream;
    }

    @Override
    public void overlayWith(InputStream inputStream) {
        overlayWith(a(this.a, inputStream));
    }

    @Override
    public void setParam(String key, String value) {
        this.g.put(ConfigUtils.a(key), value);
    }

    @Override
    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.f = routePolicy;
    }
}
