/*
 * Turns connect-worker callbacks into messages for the transport manager's handler, so the manager
 * reacts on the handler's thread. Errors are logged and call retry directly instead of posting a
 * message.
 */
package com.igexin.net.stream;

import android.os.Message;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.net.stream.callback.SocketCallback;

import java.net.Socket;

/**
 * Socket连接回调
 */
final class SocketListener implements SocketCallback {

	final TransportManager manager;

	SocketListener(TransportManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onStart() {
		manager.handler.sendEmptyMessage(TransportEvent.CONNECTED - 1);

	}

	@Override
	public final void onError(Exception e) {
		AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
		manager.retry();
	}

	@Override
	public final void onSocketReady(Socket socket) {
		// The connected socket travels in obj so the handler side can start the connection with
		// it, and what uses the connect-ok code minus one, like the other event codes here.
		Message message = Message.obtain();
		message.obj = socket;
		message.what = TransportEvent.CONNECT_OK - 1;
		manager.handler.sendMessage(message);
	}

	@Override
	public final void onStop() {
		manager.handler.sendEmptyMessage(TransportEvent.CONNECT_STOPPED - 1);

	}

}
