/*
 * Runs one socket connection for the process through a lazily created singleton. startConnect
 * launches a connect worker whose callbacks post event codes to a shared handler, and startWith
 * then starts a reader and a writer worker on the socket. Failures lead into retry, which posts
 * one retry event until reset clears the flag. Tasks waiting for a reply sit in pendingTasks under
 * LOCK, sorted by deadline, and an executor alarm drives processQueue to expire or dispatch them.
 * Teardown cancels workers and closes the socket, and references are dropped only once isAllClosed
 * sees every worker absent or finished.
 */
package com.igexin.net.stream;

import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.protocol.ProtocolConstants;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.TransportConfig;
import com.igexin.push.control.GatewayLinkController;
import com.igexin.push.core.PushCore;
import com.igexin.push.util.DeviceInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 网络连接和消息传输的总调度
 */
public final class TransportManager {
	/**
	 * Timeout for the next alarm. Scheduling sets it from the head task, and processQueue lowers
	 * it, or replaces a negative value, with each scanned task's policy delay.
	 */
	long timeoutMillis;
	private static final String EMPTY_TAG = "";
	/**
	 * A static monitor that guards pendingTasks and timeoutMillis; TaskListener locks the same
	 * object.
	 */
	static final Object LOCK = new Object();

	/* 提交过的任务 */
	final List<Task> pendingTasks = new ArrayList<Task>();

	/* 待发送的任务队列 */
	protected ConcurrentLinkedQueue<Task> taskQueue = new ConcurrentLinkedQueue<Task>();
	/**
	 * The queue itself is concurrent, so this lock exists for the queueNotEmpty condition, which
	 * can only be signalled while the lock is held.
	 */
	protected Lock queueLock = new ReentrantLock();
	/* 任务队列的条件变量 */
	protected Condition queueNotEmpty = queueLock.newCondition();

	/* 静态实例 */
	static final class SingletonHolder {
		/**
		 * Built on the first getInstance call through the holder idiom, whose class initialisation
		 * the JVM runs only once.
		 */
		private static final TransportManager INSTANCE = new TransportManager();

		private SingletonHolder() {
		}
	}

	private TransportConfig config;

	/* 任务连接线程 */
	SocketConnectTask connectTask;
	/* 数据发送线程 */
	PacketSender writer;
	/* 数据接收线程 */
	SocketReader reader;
	/* 网络连接 */
	Socket socket;

	/* 按超时时刻排序，空任务排在最后 */
	final Comparator<Task> taskOrder = new Comparator<Task>() {
		@Override
		public final int compare(Task first, Task second) {
			return compareTask(first, second);
		}
	};
	/**
	 * Set by the first retry and cleared only by reset, so repeated failures between the two post
	 * a single retry event.
	 */
	private final AtomicBoolean sendPending = new AtomicBoolean(false);
	/**
	 * Taken from the push core when the singleton is built; every event code from this package is
	 * sent here.
	 */
	final Handler handler = PushCore.Holder.getInstance().handler;
	/**
	 * 正在执行重连
	 */
	boolean reconnecting;

	private TransportManager() {
	}

	public static TransportManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	final void retry() {
		if (!sendPending.getAndSet(true)) {
			handler.sendEmptyMessage(TransportEvent.RETRY - 1);
		}
	}

	/**
	 * Also pushes the config into live workers, so the current connection uses it without
	 * restarting.
	 */
	public final void setConfig(TransportConfig paramTransportConfig) {
		this.config = paramTransportConfig;
		if (this.reader != null) {
			this.reader.config = paramTransportConfig;
		}
		if (this.writer != null) {
			this.writer.config = paramTransportConfig;
		}
	}

	private static void notifyStart() {
		PushCore.Holder.getInstance();
		GatewayLinkController.setConnectType(TransportEvent.RETRY);
	}

	/**
	 * Follows the same scheduling steps as TaskListener.onTaskSubmitted, applied to this instance.
	 */
	private void scheduleTask(Task task) {
		if ((task.timeoutSeconds <= 0) || (task.policy == null)) {
			task.finish();
			return;
		}
		long currentMillis = System.currentTimeMillis();
		task.submitTime = currentMillis;
		synchronized (LOCK) {
			this.pendingTasks.add(task);
			Collections.sort(this.pendingTasks, this.taskOrder);
			task.target.getClass().getSimpleName();
			this.timeoutMillis = TimeUnit.SECONDS.toMillis(this.pendingTasks.get(0).timeoutSeconds);
			if ((this.timeoutMillis > 0L) && (this.pendingTasks.size() == 1)) {
				AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(task.toString()).append(XorStringDecoder.decode("").intern()).append(task.target.getClass().getName()).append(XorStringDecoder.decode("").intern())
						.append(this.timeoutMillis + ProtocolConstants.TIMEOUT_MARGIN).toString());
				TaskExecutor.getInstance().setAlarm(currentMillis + this.timeoutMillis + ProtocolConstants.TIMEOUT_MARGIN);
			}
			this.pendingTasks.size();
		}
	}

	/**
	 * Orders tasks by deadline, timeoutSeconds*1000+submitTime, earliest first, and puts null
	 * after any task. For example, 10 s submitted at 1000 and 5 s submitted at 7000 give 11000 and
	 * 12000, so the first sorts ahead. Both branches give the same sign; the other branch avoids
	 * Long.compare below API 19.
	 */
	private static int compareTask(Task paramTask1, Task paramTask2) {
		int value = -1;
		if (paramTask1 == null) {
			return 1;
		}

		if (paramTask2 == null) {
			return -1;
		}

		if (Build.VERSION.SDK_INT >= 19) {
			value = Long.compare(paramTask1.timeoutSeconds * 1000L + paramTask1.submitTime, paramTask2.timeoutSeconds * 1000L + paramTask2.submitTime);
		} else {
			if (paramTask1.timeoutSeconds * 1000L + paramTask1.submitTime > paramTask2.timeoutSeconds * 1000L + paramTask2.submitTime)
				value = 1;
			else if (paramTask1.timeoutSeconds * 1000L + paramTask1.submitTime < paramTask2.timeoutSeconds * 1000L + paramTask2.submitTime) {
				value = -1;
			} else {
				value = 0;
			}
		}

		return value;
	}

	private void connectReader(Socket paramSocket) throws IOException {
		this.reader = new SocketReader(new PacketReader(paramSocket.getInputStream()), this.config);
		this.reader.callback = new ReaderListener(this);
		TaskExecutor.getInstance().execute(this.reader, true);
	}

	private void connectWriter(Socket paramSocket) throws IOException {
		this.writer = new PacketSender(new PacketWriter(paramSocket.getOutputStream()), this.config);
		this.writer.listener = new TaskListener(this);
		TaskExecutor.getInstance().execute(this.writer, true);
	}

	/**
	 * Finishes all queued and pending tasks first, then cancels any worker still running, or
	 * resets when none are left.
	 */
	private void tryFinish() {
		clearQueues();

		if (((this.connectTask != null) || (this.writer != null) || (this.reader != null)) && (!isAllClosed())) {
			closeAll();
		} else {
			reset();
		}
	}

	/**
	 * Starts a connect worker only when there is no open socket and no connect worker exists;
	 * otherwise it only logs the socket flag and the current worker.
	 */
	private void startConnect() {
		boolean flag = false;
		if ((this.socket != null) && (!this.socket.isClosed())) {
			flag = true;
		}
		if ((!flag) && (this.connectTask == null)) {
			Object[] paramVarArgs = new Object[0];
			AppLog.log(XorStringDecoder.decode("").intern(), paramVarArgs);
			this.connectTask = new SocketConnectTask(new SocketListener(this));
			TaskExecutor.getInstance().execute(this.connectTask, true);
			return;
		}

		AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(flag).append(XorStringDecoder.decode("").intern()).append(this.connectTask).toString());
	}

	/**
	 * 建立网络连接。
	 */
	final void startWith(Socket socket) {
		try {
			// Assumes connectTask is set, as startConnect does before a socket can arrive. A
			// socket handed over after a cancel is not kept.
			if (this.connectTask.isCancelled()) {
				return;
			}
			this.socket = socket;
			// The reader starts before the writer. If getting either stream throws, retry runs,
			// and any worker already started stays in place.
			reader = new SocketReader(new PacketReader(socket.getInputStream()), config);
			reader.callback = new ReaderListener(this);
			TaskExecutor.getInstance().execute(this.reader, true);
			writer = new PacketSender(new PacketWriter(socket.getOutputStream()), config);
			writer.listener = new TaskListener(this);
			TaskExecutor.getInstance().execute(this.writer, true);
		} catch (Exception e) {
			AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(e.toString()).toString());
			retry();
		}
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// The streams are cut from the workers so finished workers hold no stream; the socket is
		// not closed here, because closeAll does that.
		if (writer != null) {
			writer.output = null;
			writer = null;
		}
		if (reader != null) {
			reader.input = null;
			reader = null;
		}

		connectTask = null;
		socket = null;
	}

	public final void reset() {
		// Clears the retry latch so the next failure posts again, and marks the gateway link as
		// disconnected.
		sendPending.set(false);
		PushCore.Holder.getInstance();
		GatewayLinkController.setConnectType(TransportEvent.DISCONNECTED);
	}

	private void closeIfIdle() {
		// Resets once per reconnect cycle, and resume clears reconnecting for the next cycle.
		if (isAllClosed()) {
			if (!reconnecting) {
				reset();
				reconnecting = true;
			}
		}
	}

	/**
	 * 重置连接
	 */
	public final synchronized void requestReconnect() {
		this.handler.sendEmptyMessage(TransportEvent.RECONN_REQRD - 1);
	}

	private boolean isSocketOpen() {
		return (this.socket != null) && (!this.socket.isClosed());
	}

	/**
	 * 重连。
	 */
	final synchronized void resume() {
		handler.sendEmptyMessage(TransportEvent.RECONN_EXECUTING - 1);
		reconnecting = false;
	}

	/**
	 * 以后再重试
	 */
	public final synchronized void retryLater() {
		AppLog.log(XorStringDecoder.decode("").intern());
		retry();
	}

	public final synchronized void abort() {
		AppLog.log(XorStringDecoder.decode("").intern());
		retry();
	}

	/**
	 * 关闭连接
	 */
	final void closeAll() {
		Object[] paramVarArgs = new Object[0];
		AppLog.log(XorStringDecoder.decode("").intern(), paramVarArgs);
		// Cancelling only sets flags on the workers. Closing the socket also makes a blocked
		// stream call throw, which ends the reader loop; because the reader was cancelled first,
		// no error is recorded. Close failures are ignored.
		if (this.connectTask != null) {
			this.connectTask.cancel();
		}

		if (this.writer != null) {
			this.writer.cancel();
		}

		if (this.reader != null) {
			this.reader.cancel();
		}

		Socket socket = this.socket;
		if (socket != null) {
			try {
				if (!socket.isClosed()) {
					this.socket.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 是否全部关闭
	 */
	final boolean isAllClosed() {
		// Has a side effect: when the connect worker, reader and writer are each null or finished,
		// it releases all references, so a true result also means these fields are now null.
		boolean result = true;
		if (this.connectTask == null || this.connectTask.finished) {
			if (this.reader == null || this.reader.finished) {
				if (this.writer == null || this.writer.finished) {
					releaseResources();
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 清除待发送队列中的任务
	 */
	final void clearQueues() {
		// Devices matched by the brand check skip the alarm and the pending list, as
		// onTaskSubmitted does.
		if (!DeviceInfo.isBrandListed()) {
			TaskExecutor.getInstance().cancelAlarm();
			AppLog.log(XorStringDecoder.decode("").intern());
			synchronized (LOCK) {
				if (!this.pendingTasks.isEmpty()) {
					Iterator<Task> iterator = this.pendingTasks.iterator();
					while (iterator.hasNext()) {
						Task task = iterator.next();
						task.finish();
					}
					this.pendingTasks.clear();
				}
			}
		}

		// Queued tasks that were never sent are finished too, so none is left waiting after
		// teardown.
		if (!this.taskQueue.isEmpty()) {
			Iterator<Task> iterator = this.taskQueue.iterator();
			while (iterator.hasNext()) {
				Task task = iterator.next();
				task.finish();
			}
			this.taskQueue.clear();
		}
	}

	/**
	 * 数据发出
	 */
	public final void submit(Task task) {
		try {
			// offer never blocks on this unbounded queue, and signalAll wakes every thread waiting
			// on queueNotEmpty.
			queueLock.lock();
			this.taskQueue.offer(task);
			queueNotEmpty.signalAll();
		} catch (Exception e) {
		} finally {
			try {
				queueLock.unlock();
			} catch (Exception e) {
			}
		}

	}


	/**
	 * 任务列队操作
	 */
	public final void processQueue(String from) {
		if ((DeviceInfo.isBrandListed())) return;

		long currentMillis = System.currentTimeMillis();
		synchronized (LOCK) {
			AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(from).append(XorStringDecoder.decode("").intern()).toString());
			boolean hasExpired = false;
			Iterator<Task> iterator = this.pendingTasks.iterator();
			while (iterator.hasNext()) {
				Task task = iterator.next();
				// The first task whose policy says to run is finished, its policy is reset and it
				// is removed; the scan then stops, so each call handles at most one expiry,
				// followed by retryLater.
				if (task.policy.shouldRun(currentMillis, task)) {
					task.finish();
					task.policy.reset();
					hasExpired = true;
					iterator.remove();
					break;
				}
				// Tasks scanned before it shrink timeoutMillis toward the smallest policy delay;
				// for example, delays of 8000 and 3000 leave 3000 when the value was larger or
				// negative.
				long delay = task.policy.delayMillis(currentMillis, task);
				if ((this.timeoutMillis < 0L) || (this.timeoutMillis > delay)) this.timeoutMillis = delay;
			}

			// The alarm is always cancelled here, and it is armed again below only when tasks
			// remain and the timeout is positive.
			TaskExecutor.getInstance().cancelAlarm();
			if (hasExpired) {
				AppLog.log(XorStringDecoder.decode("").intern());
				retryLater();
			} else {
				if (this.pendingTasks.size() > 0) {
					// When nothing has expired, the earliest-deadline task is finished, dispatched
					// to the executor and removed, one per call.
					Task intime = this.pendingTasks.get(0);
					intime.finish();
					TaskExecutor.getInstance().dispatch(intime);
					this.pendingTasks.remove(intime);
					intime.target.getClass().getSimpleName();
					AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(intime.toString()).append(XorStringDecoder.decode("").intern()).append(intime.target.getClass().getSimpleName()).toString());
				}
				int value = this.pendingTasks.size();
				AppLog.log(XorStringDecoder.decode("").intern().concat(String.valueOf(value)));

				if ((value > 0) && (this.timeoutMillis > 0L)) {
					AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(this.timeoutMillis).toString());
					TaskExecutor.getInstance().setAlarm(currentMillis + this.timeoutMillis + ProtocolConstants.TIMEOUT_MARGIN);
				}
			}
		}
	}

}
