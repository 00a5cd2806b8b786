/*
 * The id is read with -1 as its default, so an intent without the extra looks up entry -1; a null
 * result removes nothing, and finish() runs on every path, so the activity never stays open.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.activity.PendingPush;
import com.igexin.push.core.activity.PushActivityLauncher;

// Takes the pending push named by the Long extra, and closes.
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(XorStringDecoder.decode("").intern(), -1L);
        PendingPush push = PushActivityLauncher.getInstance().getEntry(id);
        if (push != null) {
            PushActivityLauncher.getInstance().remove(push);
        }
        finish();
    }
}
