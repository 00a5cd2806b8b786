/*
 * Keeps pending push entries in one shared map keyed by their id, and starts PushActivity for one
 * of them. Launching stores the entry first and then passes only its id in the intent, so code
 * holding that id can fetch the entry with getEntry and drop it with remove.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushActivityLauncher {
  private static PushActivityLauncher instance;
  
  private Map<Long, PendingPush> entries = new HashMap<Long, PendingPush>();
  
  private PushActivityLauncher() {}
  
  /**
   * Does nothing on null. The entry is stored before the activity starts, so a lookup by the
   * passed id can already find it.
   */
  private void launch(PendingPush push) {
    if (push != null) {
      putEntry(push);
      Intent intent = new Intent(CoreState.appContext, PushActivity.class);
      Long id = push.getId();
      intent.putExtra(XorStringDecoder.decode("").intern(), id);
      // FLAG_ACTIVITY_NEW_TASK, the activity is started from a non-activity context
      intent.setFlags(268435456);
      CoreState.appContext.startActivity(intent);
    } 
  }
  
  private void release(PendingPush push) {
    if (push != null)
      remove(push); 
  }
  
  private void putEntry(PendingPush push) {
    if (push != null) {
      Long id = push.getId();
      // A later push with the same id replaces the earlier entry.
      this.entries.put(id, push);
    } 
  }
  
  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static PushActivityLauncher getInstance() {
    if (instance == null)
      instance = new PushActivityLauncher(); 
    return instance;
  }
  
  /**
   * Returns null when no entry is stored under the id.
   */
  public final PendingPush getEntry(Long id) {
    return this.entries.get(id);
  }
  
  public final void remove(PendingPush push) {
    if (push != null) {
      Map<Long, PendingPush> map = this.entries;
      Long id = push.getId();
      map.remove(id);
    } 
  }
}
