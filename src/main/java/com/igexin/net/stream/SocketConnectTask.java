/*
 * Opens a TCP socket to the configured connect address on a worker and reports the outcome to a
 * SocketListener. connect() does the blocking work and records status, socket and error message,
 * and dispatchResult() reads that state to pick one listener callback. It then drops the listener,
 * so later dispatches notify nothing. cancel() only marks the status, which connect() honours by
 * never overwriting a cancelled status.
 */
package com.igexin.net.stream;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.common.util.AddressParser;
import com.igexin.net.stream.SocketListener;
import com.igexin.log.AppLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectionManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends BaseWorker {
    /**
     * Work type code given to the base worker and returned by getType().
     */
    public static final int TYPE = -2037;
    private static final String EMPTY = "";
    /**
     * Milliseconds, as Socket.connect takes it, so a connect may block for up to 10 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10_000;
    private Socket socket;
    private SocketListener listener;

    public SocketConnectTask(SocketListener listener) {
        super(TYPE, null);
        this.listener = listener;
    }

    @Override
    public final void dispatchResult() {
        super.dispatchResult();
        AppLog.log(
        XorStringDecoder.decode("")
                .intern(), new Object[0]
        );
        if (this.listener != null) {
            // A cancelled task reports through onStart, not onError, even if the connect itself
            // failed.
            if (this.status == BaseWorker.Status.CANCELLED) {
                this.listener.onStart();
            } else if (this.status == BaseWorker.Status.FAILURE) {
                // A failure whose message is null or empty calls no callback at all.
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            } else if (this.status == BaseWorker.Status.SUCCESS && this.socket != null) {
                this.listener.onSocketReady(this.socket);
            }
        }
        this.listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        ConnectionManager.getInstance().getCache().dispatchResult();
        String connectAddress = SDKUrlConfig.getConnectAddress();
        String host;
        int port;
        try {
            // The host is taken from index 1 and the port from index 2; a short array or a
            // non-numeric port throws, which is logged and rethrown, leaving status and finished
            // unset.
            String[] split = AddressParser.parse(connectAddress);
            host = split[1];
            port = Integer.parseInt(split[2]);
        } catch (Exception e2) {
            AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                    .intern()).append(e2.toString()).toString());
            throw e2;
        }
        AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                .intern()).append(connectAddress).append(XorStringDecoder.decode("").intern()).toString());
        if (this.listener != null) {
            // The listener hears onStop just before the socket is created and the blocking connect
            // begins.
            this.listener.onStop();
        }
        this.socket = new Socket();
        try {
            // A timeout, refusal or unresolved host lands in the catch below.
            this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                    .intern()).append(connectAddress).append(XorStringDecoder.decode("").intern()).toString());
            this.socket.getLocalAddress();
            this.socket.getLocalPort();
            AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                    .intern()).append(this.socket.getLocalAddress()).append(XorStringDecoder.decode("").intern()).append(this.socket.getLocalPort()).toString());
            // A cancel that arrived during the connect keeps CANCELLED, so the listener gets
            // onStart rather than the socket.
            if (this.status != BaseWorker.Status.CANCELLED) {
                this.status = BaseWorker.Status.SUCCESS;
            }
        } catch (Exception e3) {
            if (this.status != BaseWorker.Status.CANCELLED) {
                this.status = BaseWorker.Status.FAILURE;
                this.errorMessage = e3.toString();
            }
        }
        // Marked finished whether the connect succeeded or failed, but not when address parsing
        // threw.
        this.finished = true;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void cancel() {
        boolean running = this.running;
        boolean finished = this.finished;
        // Only the status changes here; a connect in progress is not interrupted.
        this.status = Status.CANCELLED;
    }
}
