/*
 * Receives writer-worker callbacks for the transport manager. Start maps to the connected handler
 * event, and an error maps to a retry. Each submitted task that has a positive timeout and a
 * policy is added to the manager's pending list under the shared lock, and the list is kept sorted
 * by deadline. An alarm is armed when that task is the only one pending.
 */
package com.igexin.net.stream;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.protocol.ProtocolConstants;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.task.net.stream.callback.TaskCallback;
import com.igexin.push.util.DeviceInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * 处理任务发送的回调
 */
final class TaskListener implements TaskCallback {

	final TransportManager manager;

	TaskListener(TransportManager manager) {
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
	public final void onTaskSubmitted(Task task) {
		// On devices matched by the brand check, timeout tracking is skipped entirely, so their
		// tasks are neither stored nor finished here.
		if (DeviceInfo.isBrandListed()) return;
		TransportManager m = manager;

		// A task that cannot time out is finished at once instead of being tracked.
		if ((task.timeoutSeconds <= 0) || (task.policy == null)) {
			task.finish();
			return;
		}
		long currentMillis = System.currentTimeMillis();
		task.submitTime = currentMillis;
		synchronized (TransportManager.LOCK) {
			m.pendingTasks.add(task);
			Collections.sort(m.pendingTasks, m.taskOrder);
			task.target.getClass().getSimpleName();
			// The head of the sorted list has the earliest deadline, and its timeout becomes
			// milliseconds; for example, 30 s gives 30000.
			m.timeoutMillis = TimeUnit.SECONDS.toMillis(m.pendingTasks.get(0).timeoutSeconds);
			// An alarm is armed here only for the first pending task. Later tasks wait for
			// processQueue to re-arm it, at now plus timeout plus the protocol margin.
			if ((m.timeoutMillis > 0L) && (m.pendingTasks.size() == 1)) {
				AppLog.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(task.toString()).append(XorStringDecoder.decode("").intern()).append(task.target.getClass().getName()).append(XorStringDecoder.decode("").intern())
						.append(m.timeoutMillis + ProtocolConstants.TIMEOUT_MARGIN).toString());
				TaskExecutor.getInstance().setAlarm(currentMillis + m.timeoutMillis + ProtocolConstants.TIMEOUT_MARGIN);
			}
			m.pendingTasks.size();
		}
	}


}
