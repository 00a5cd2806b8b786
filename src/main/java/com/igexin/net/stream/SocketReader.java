/*
 * Runs a read loop on a socket input stream. Each packet parsed through the transport config is
 * dispatched to the task executor. The loop ends on cancel, on interrupt or on the first thrown
 * error. On close, the worker reports to its callback based on the final state, then drops its
 * buffer and callback so that report happens only once.
 */
package com.igexin.net.stream;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.protocol.message.Packet;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.TransportConfig;
import com.igexin.base.core.task.net.stream.callback.ReaderCallback;

/**
 * 数据读取线程
 */
public final class SocketReader extends BaseWorker {
	public static final int PROTOCOL_ID = -2035;
	private byte[] buffer;
	protected PacketReader input;
	ReaderCallback callback;
	protected TransportConfig config;
	private static final String EMPTY_TAG = "";

	public SocketReader(PacketReader reader, TransportConfig config) {
		// Passes the same protocol id that getProtocolId returns to the base worker.
		super(-2035, config);
		this.config = config;
		this.input = reader;
	}

	private void setCallback(ReaderCallback listener) {
		this.callback = listener;
	}

	@Override
	public final void onClose() {
		super.onClose();

		Object[] paramVarArgs = new Object[0];
		AppLog.log(XorStringDecoder.decode("").intern(), paramVarArgs);
		if (this.callback != null) {
			// An error with a null or empty message reports nothing, and any state other than
			// ERROR, CANCELLED included, is reported through onStart.
			if (this.state == BaseWorker.State.ERROR) {
				if (!TextUtils.isEmpty(this.errorMessage)) {
					this.callback.onError(new Exception(this.errorMessage));
				}

			} else {
				this.callback.onStart();
			}
		}
		if (this.buffer != null) {
			this.buffer = (byte[])null;
		}
		this.callback = (null);
	}

	@Override
	public final void run() {
		super.run();

		Thread currentThread = Thread.currentThread();
		AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(currentThread).append(XorStringDecoder.decode("").intern()).toString());
		while ((this.running) && (!currentThread.isInterrupted()) && (!this.finished)) {

			try {
				Packet localPacket = config.readPacket(null, input);
				// A null packet is only logged; the loop keeps reading and the state still becomes
				// OK.
				if ((localPacket != null)) {
					TaskExecutor.getInstance().dispatch(localPacket);
					TaskExecutor.getInstance().notifyReceived();
				} else {
					AppLog.log(XorStringDecoder.decode("").intern());
				}
				this.state = BaseWorker.State.OK;
			} catch (Throwable throwable) {
				// Any Throwable ends the loop after this pass, and an earlier cancel keeps the
				// state CANCELLED so that onClose reports no error.
				this.running = false;

				if (this.state != BaseWorker.State.CANCELLED) {
					this.state = BaseWorker.State.ERROR;
					// One fixed message is replaced by a fixed decoded text that the listener can
					// match; every other failure keeps the throwable's toString.
					if ((throwable.getMessage() != null) && (throwable.getMessage().equals(XorStringDecoder.decode("").intern())))
						this.errorMessage = XorStringDecoder.decode("").intern();
					else {
						this.errorMessage = throwable.toString();
					}
				}
			}
		}

		this.finished = true;
		Object[] paramVarArgs3 = new Object[0];
		AppLog.log(XorStringDecoder.decode("").intern(), paramVarArgs3);
	}

	@Override
	public final int getProtocolId() {
		return -2035;
	}

	@Override
	public final void cancel() {
		// Does not touch the stream; the loop only stops at its next condition check.
		this.running = (false);
		this.state = BaseWorker.State.CANCELLED;
	}
}
