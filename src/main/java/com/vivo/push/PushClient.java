/*
 * Process-wide singleton that needs a Context from initialize before sendCommand can send.
 * CommandHandlerFactory calls initialize whenever it builds a task. Results return through
 * onRequestResult to the callback held by PushSdk. Config reads go through
 * ClientConfigManagerImpl, ModelUtil and AppUtil using the stored application context.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.click.CommandHandlerFactory;
import com.vivo.push.model.ClientConfigModel;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sdk.PushSdk;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ModelUtil;
import com.vivo.push.util.PushLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Client facade: sends requests to the push service, hands request results to the app,
 * and holds the tag and alias state.
 */
public final class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private Context context;
    private final List<String> tags = new ArrayList<>();
    private String alias;

    private PushClient() {
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public final void initialize(Context context) {
        // Stores the application context, whatever kind of Context is passed in.
        this.context = context.getApplicationContext();
    }

    public final void sendCommand(PushRequest request) {
        // Without a prior initialize the request is only logged as an error and then dropped.
        if (this.context == null) {
            PushLogger.error(PushClient.class.getSimpleName(), String.valueOf(request));
            return;
        }
        // The sender task runs at once on the calling thread; it is not posted.
        CommandHandlerFactory.createSender(this.context, request).run();
    }

    public final void onRequestResult(String requestId, int code) {
        PushMessageCallback callback = PushSdk.getInstance().getCallback();
        // With no callback registered in PushSdk the result is dropped.
        if (callback != null) {
            callback.onRequestResult(this.context, requestId, code);
        }
    }

    public final void onDebugEnabled() {
        PushLogger.logToApp(this.context, PushClient.class.getSimpleName());
    }

    public final boolean isPushEnabled() {
        // Builds a new ClientConfigManagerImpl on each call; push counts as on unless stored
        // otherwise.
        return ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    }

    // Signatures are checked only when the app carries the server key.
    public final boolean hasServerKey() {
        return AppUtil.getPublicKey(this.context) != null;
    }

    public final boolean isVerifyEnabled() {
        // Both this check and isSignatureCheckEnabled give the same answer as hasServerKey.
        return hasServerKey();
    }

    public final boolean isSignatureCheckEnabled() {
        return hasServerKey();
    }

    // The version code of the push service app, 0 when there is none.
    public final long getVersion() {
        ClientConfigModel config = ModelUtil.getClientConfig(this.context);
        // Returns 0 when ModelUtil has no client config, and also when the config's package is not
        // installed.
        if (config == null) {
            return 0;
        }
        try {
            return this.context.getPackageManager().getPackageInfo(config.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public final synchronized void saveTags(List<String> tags) {
        for (String tag : tags) {
            // Tags are merged without duplicates, in first-seen order, and nothing here removes
            // them.
            if (!this.tags.contains(tag)) {
                this.tags.add(tag);
            }
        }
    }

    public final synchronized void saveAlias(String alias) {
        // Uses the same instance lock as saveTags.
        this.alias = alias;
    }
}
