/*
 * getInstance keeps one cache for the application context, and getClientConfig runs refresh on its
 * first call. refresh queries the package manager and replaces the chosen config. The loaded flag
 * is kept apart from the config, so a lookup that found nothing stays null until refresh is called
 * again, rather than being repeated on every read.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.model.ClientConfigModel;

/**
 * Caches which push service package this client uses; {@link #refresh()} looks it up again.
 */
public final class PushCache {
    private static PushCache instance;
    private final Context context;
    private ClientConfigModel clientConfig;
    private boolean loaded;

    private PushCache(Context context) {
        this.context = context;
    }

    public static synchronized PushCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Storing the application context means callers passing activities share one cache; a
        // different application context replaces the cache and loses the loaded state.
        if (instance == null || instance.context != app) {
            instance = new PushCache(app);
        }
        return instance;
    }

    public final synchronized ClientConfigModel getClientConfig() {
        if (!this.loaded) {
            refresh();
        }
        return this.clientConfig;
    }

    // The first push service of another package; a disabled one is still chosen, marked disabled.
    public final synchronized void refresh() {
        this.clientConfig = null;
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        // 512 = PackageManager.MATCH_DISABLED_COMPONENTS
        for (ResolveInfo info : this.context.getPackageManager().queryIntentServices(intent, 512)) {
            if (!this.context.getPackageName().equals(info.serviceInfo.packageName)) {
                this.clientConfig = new ClientConfigModel(info.serviceInfo.packageName, !info.serviceInfo.isEnabled());
                break;
            }
        }
        this.loaded = true;
    }
}
