/*
 * Callback that receives a single boolean outcome.
 */
package com.getui.gtc.service.loader;

public interface StatusCallback {
    void onStatus(boolean ok);
}
