/*
 * Passes a reader worker's result on to the transport manager. A finish without error posts the
 * connected event code to the manager's handler. An error goes either to the push policy holder or
 * to one manager retry.
 */
package com.igexin.net.stream;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.net.stream.callback.ReaderCallback;
import com.igexin.push.policy.PushConfigHolder;

final class ReaderListener implements ReaderCallback {

    final TransportManager manager;

    ReaderListener(TransportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStart() {
        manager.handler.sendEmptyMessage(TransportEvent.CONNECTED - 1);
    }

    @Override
    public final void onError(Exception e) {
        AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(e.toString()).toString());

        // Only an exception whose message equals this one fixed decoded text goes to the policy
        // holder. A null or different message always leads to a retry.
        if ((e.getMessage() != null) && (e.getMessage().equals(XorStringDecoder.decode("").intern()))) {
            PushConfigHolder.Holder.getInstance().handleReadError();
        } else {
            manager.retry();
        }
    }

    @Override
    public final void onStop() {

    }
}
