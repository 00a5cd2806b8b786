/*
 * Schedules and runs tasks and routes their events, and also receives the alarm, wake and retry
 * broadcasts that drive the scheduling. Tasks enter a delay-ordered TaskQueue through submit or
 * enqueue. One SchedulerThread takes each due task, prepares it, and either runs it itself or
 * passes async ones to a TaskPool it creates on first use. Failures and other events travel as
 * TaskEvents through an EventDispatcher, and dispatchEvents drains them into EventProcessors
 * registered by id under a shared lock. init must run before alarms or retries work: it creates
 * the AlarmManager PendingIntents, registers the broadcast filters and starts the scheduler thread
 * once, and it skips all alarm setup when DeviceInfo.isBrandListed() is true.
 */
package com.igexin.base.api.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.api.network.PacketTask;
import com.igexin.net.stream.TransportManager;
import com.igexin.base.api.task.event.EventProcessor;
import com.igexin.base.api.task.event.RetryPolicy;
import com.igexin.base.api.task.event.TaskEvent;
import com.igexin.base.api.task.event.TaskListener;
import com.igexin.push.core.event.PauseEvent;
import com.igexin.push.core.event.ResetEvent;
import com.igexin.push.packet.FlaggedMessage;
import com.igexin.push.core.packet.NetworkPacket;
import com.igexin.push.core.packet.PriorityPacket;
import com.igexin.push.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements Comparator so the receiver can order its own TaskQueue: compare ranks tasks by
 * waitTime, then priority, then sequence.
 */
public class TaskReceiver extends BroadcastReceiver implements Comparator {
	protected static final String PREFIX = "";
	protected static final String SUFFIX = "";
	protected static final String SEPARATOR = "";
	public static final String NAME = "";
	public static final String TAG = "";
	/**
	 * The scheduler loop in SchedulerThread.run uses the same values -1, 0, 1 and 2 for its
	 * states, written as int literals rather than through these constants.
	 */
	static final byte STATE_PREPARE = -1;
	static final byte STATE_EXECUTE = 0;
	static final byte STATE_POLL = 1;
	static final byte STATE_DISPATCH = 2;
	static final byte STATE_NONE = -128;
	static final byte STATE_LIMIT = 7;
	/**
	 * Fallback alarm offset of 2000 ms: setAlarm and setRetryAlarm use now plus this value when
	 * given a negative trigger time.
	 */
	public static final long ALARM_DELAY = TimeUnit.SECONDS.toMillis(2L);
	public String retryAction;
	volatile long lastWakeTime;
	/**
	 * Volatile because broadcasts on the main thread write it and setAlarm may read it from
	 * another thread; init sets it true, and two broadcast actions turn it on or off.
	 */
	public volatile boolean useAlarm;
	public PowerManager powerManager;
	public AlarmManager alarmManager;
	public Intent alarmIntent;
	public PendingIntent alarmPendingIntent;
	public Intent retryIntent;
	public PendingIntent retryPendingIntent;
	/**
	 * Guards the processors map: dispatchEvents holds it while calling processors, and
	 * registerProcessor only tries to take it.
	 */
	final ReentrantLock lock = new ReentrantLock();
	// 工作线程是否已启动
	public boolean started = false;
	/**
	 * Keyed by EventProcessor.getId(); an event whose target id is 0 may go to any processor,
	 * otherwise only to the one with that id.
	 */
	final HashMap<Long, EventProcessor> processors = new HashMap<>(7);
	public final TaskQueue<Task> taskQueue = new TaskQueue<>(this, this);
	final EventDispatcher dispatcher = new EventDispatcher();
	/**
	 * Created with the receiver but started only by init.
	 */
	public final SchedulerThread schedulerThread = new SchedulerThread();

	/**
	 * Stores this instance in the static Task.scheduler, so tasks refer to whichever receiver was
	 * constructed last.
	 */
	protected TaskReceiver() {
		Task.scheduler = this;
	}

	/**
	 * Matches the action against fixed action strings. One enables alarms, one disables them, two
	 * prefixes wake the scheduler, and retryAction triggers a transport retry.
	 */
	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		String str1 = paramIntent.getAction();
		if (XorStringDecoder.decode("").intern().equals(str1)) {
			this.useAlarm = true;
			Object[] arrayOfObject1 = new Object[0];
			AppLog.log(XorStringDecoder.decode("").intern(), arrayOfObject1);
			// Re-enabling alarms re-arms the wake-up only when the queue holds a positive wake
			// time; otherwise nothing is scheduled.
			if (this.taskQueue.wakeTime.get() > 0L) {
				setAlarm(this.taskQueue.wakeTime.get());
				return;
			}
		} else {
			String str2 = paramIntent.getAction();
			if (XorStringDecoder.decode("").intern().equals(str2)) {
				this.useAlarm = false;
				Object[] arrayOfObject2 = new Object[0];
				AppLog.log(XorStringDecoder.decode("").intern(), arrayOfObject2);
				return;
			}
			// Either prefix matches, so a single branch serves several wake actions; no alarm is
			// armed here, the scheduler thread is only interrupted.
			if ((paramIntent.getAction().startsWith(XorStringDecoder.decode("").intern()))
					|| (paramIntent.getAction().startsWith(XorStringDecoder.decode("").intern()))) {
				Calendar.getInstance().getTime().toLocaleString();
				AppLog.log(XorStringDecoder.decode("").intern() + this.useAlarm);
				wakeScheduler();
				return;
			}
			if (this.retryAction.equals(paramIntent.getAction())) {
				Calendar localCalendar = Calendar.getInstance();
				StringBuilder localStringBuilder =
						new StringBuilder(XorStringDecoder.decode("").intern()).append(localCalendar.getTime().toLocaleString());
				Log.i(TAG, localStringBuilder.toString());
				Object[] arrayOfObject3 = new Object[0];
				AppLog.log(XorStringDecoder.decode("").intern(), arrayOfObject3);
				// Any failure of retryLater is swallowed so the broadcast handler returns
				// normally.
				try {
					AppLog.log(XorStringDecoder.decode("").intern());
					TransportManager.getInstance().retryLater();
				} catch (Exception localException) {
				}
			}
		}
	}

	// wake up wait queue
	protected final void wakeScheduler() {
		// Interrupting the thread makes its blocking take on the task queue throw, and the loop
		// then drains pending events before polling again. A thread that is already flagged as
		// interrupted is not interrupted a second time.
		SchedulerThread thread = this.schedulerThread;
		if ((thread != null) && (!thread.isInterrupted())) {
			this.schedulerThread.interrupt();
		}
	}

	// Runs an urgent, non-async task right away on the calling thread; otherwise queues it.
	public final boolean submit(Task item, boolean urgent, boolean async) {
		// A disabled task is refused with false before anything runs. On the inline path a failed
		// task posts itself as an event and wakes the scheduler so the event is dispatched soon.
		// It is released here only when it did not fail; a failed task is left to event dispatch
		// to release. Queued tasks go to enqueue as urgent only when both flags are set, so
		// urgent=true with async=false runs inline, urgent=true with async=true queues with
		// urgency, and urgent=false queues without it.
		Objects.requireNonNull(item);
		if (item.disabled)
			return false;
		if (urgent && !async) {
			item.prepare();
			try {
				item.execute();
				item.afterExecute();
			} catch (Exception e) {
				item.failed = true;
				item.exception = e;
				item.onException();
				item.afterException();
				postEvent(item);
				wakeScheduler();
				return false;
			} finally {
				if (!item.failed) item.release();
			}
			return true;
		}
		return enqueue(item, async && urgent);
	}

	// Hands pending events to the registered processors.
	final void dispatchEvents() {
		// Drains the dispatcher until it reports idle, or until next() returns null.
		if (this.dispatcher.isIdle()) {
			return;
		}
		do {
			TaskEvent localE = this.dispatcher.next();
			if (localE == null)
				return;
			localE.setDispatched(true);

			ReentrantLock lock = this.lock;
			lock.lock();
			boolean success = false;
			try {
				if (!this.processors.isEmpty()) {
					long targetId = localE.getTargetId();
					if (targetId == 0L) {
						// With a target id of 0 the processors are tried in HashMap iteration
						// order, and the first one whose dispatchTo returns true ends the search.
						Iterator<EventProcessor> processorIterator = this.processors.values().iterator();
						success = false;
						while (processorIterator.hasNext()) {
							success = dispatchTo(localE, processorIterator.next());
							if (success) {
								break;
							}
						}
					} else {
						EventProcessor processor = this.processors.get(targetId);
						if (processor != null) {
							success = dispatchTo(localE, processor);
						} else {
							success = false;
						}
					}
				} else {
					success = false;
				}
			} catch (Throwable e) {
				AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
			} finally {
				// An event nobody accepted, whose priority lies strictly between Integer.MIN_VALUE
				// and 0, is treated as a Task and released here, so it does not stay held after
				// dispatch fails.
				if (!success) {
					int priority = localE.getPriority();
					if (priority > Integer.MIN_VALUE && priority < 0) {
						((Task) localE).release();
					}
				}
				lock.unlock();
			}
			// Resuming after a FlaggedMessage is how dispatching continues after postEvent paused
			// the dispatcher for a PauseEvent or ResetEvent.
			if ((localE instanceof FlaggedMessage)) {
				this.dispatcher.resume();
				Object[] arrayOfObject1 = new Object[0];
				AppLog.log(XorStringDecoder.decode("").intern(), arrayOfObject1);
			}

		} while (!this.dispatcher.isIdle());
	}

	/**
	 * A worker pool shaped like a cached thread pool. coreSize is 0 and maxSize is
	 * Integer.MAX_VALUE, so a task is handed to an idle worker through the SynchronousQueue when
	 * one is waiting, and otherwise gets a new thread. Tasks with a non-zero serialId are routed
	 * to the worker bound to that id and run in order from its private queue.
	 */
	final class TaskPool {
		volatile int workerCount;
		final ReentrantLock mainLock = new ReentrantLock();
		/**
		 * A SynchronousQueue holds nothing itself: offer succeeds only while a worker is blocked
		 * in takeTask.
		 */
		final BlockingQueue<Task> handoffQueue = new SynchronousQueue<>();
		final HashMap<Integer, PoolWorker> workers = new HashMap<>();
		volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
		/**
		 * With 0, workerCount >= coreSize holds for any count, so dispatch never goes through
		 * startCoreWorker and every worker uses the timed poll in takeTask.
		 */
		volatile int coreSize = 0;
		ThreadFactory threadFactory = new PoolThreadFactory();
		volatile int maxSize = Integer.MAX_VALUE;

		public TaskPool() {
		}

		// if task is serial, put task to indicated queue
		private void dispatch(Task paramF) {
			if (paramF == null)
				throw new NullPointerException();
			// The serial lookup and offer happen under mainLock, the same lock pollSerial takes
			// before unbinding. An offer therefore either reaches a worker that will still drain
			// it, or finds no mapping and falls through to the shared path.
			if (paramF.serialId != 0) {
				ReentrantLock localReentrantLock = this.mainLock;
				localReentrantLock.lock();
				try {
					PoolWorker localPoolWorker = this.workers.get(Integer.valueOf(paramF.serialId));
					if (localPoolWorker != null) {
						localPoolWorker.queue.offer(paramF);
						return;
					}
				} finally {
					localReentrantLock.unlock();
				}
			}
			// Example with coreSize 0 and two idle workers: the offer is taken by one of them.
			// With no idle worker the offer fails and startExtraWorker starts a thread with the
			// task as its first task.
			if ((this.workerCount >= this.coreSize) || (!startCoreWorker(paramF))) {
				if (this.handoffQueue.offer(paramF)) {
					if (this.workerCount == 0) {
						ensureWorker();
					}
				}
				else {
					startExtraWorker(paramF);
				}
				return;
			}
		}

		private void offerTask(Task paramF) {
			if ((this.workerCount >= this.coreSize) || (!startCoreWorker(paramF))) {
				if (!this.handoffQueue.offer(paramF)) {
					startExtraWorker(paramF);
					return;
				}
				if (this.workerCount == 0)
					ensureWorker();
			}
		}

		/**
		 * Callers hold mainLock. Mapping the serialId before the thread starts lets later tasks
		 * with the same id queue behind this worker. workerCount rises only when the factory
		 * actually returned a thread.
		 */
		private Thread addWorker(Task item) {
			PoolWorker worker = new PoolWorker(item);
			if (item != null) {
				if ((item.serialId != 0)) {
					this.workers.put(Integer.valueOf(item.serialId), worker);
				}
			}
			Thread t = this.threadFactory.newThread(worker);
			if (t != null) {
				this.workerCount += 1;
			}
			return t;
		}

		/**
		 * Creates the worker under the lock but starts it after unlocking, so mainLock is not held
		 * during Thread.start.
		 */
		final void ensureWorker() {
			Thread t2 = null;
			this.mainLock.lock();
			try {
				int i3 = this.workerCount;
				int i4 = Math.max(this.coreSize, 1);
				if ((i3 < i4) && (!this.handoffQueue.isEmpty())) {
					t2 = addWorker(null);
				}
			}
			finally {
				this.mainLock.unlock();
			}
			if (t2 != null) {
				t2.start();
			}
		}

		final boolean startCoreWorker(Task item) {
			Thread t = null;
			this.mainLock.lock();
			try {
				if (this.workerCount < this.coreSize) {
					t = addWorker(item);
				}
			}
			finally {
				this.mainLock.unlock();
			}
			if (t != null) {
				t.start();
				return true;
			}
			return false;
		}

		/**
		 * Returns true to keep the calling worker looping when its serial queue still holds tasks.
		 * Otherwise it drops the worker's serial mapping and returns false so the thread ends. If
		 * this was the last worker and the handoff queue reports tasks, a replacement thread is
		 * started.
		 */
		final boolean workerExited(PoolWorker worker) {
			Thread t = null;
			this.mainLock.lock();
			try {
				this.workerCount -= 1;
				if ((this.workerCount == 0) && (!this.handoffQueue.isEmpty())) {
					// if there is still task to do but without thread, create a new one
					t = addWorker(null);
					if (t != null) {
						t.start();
					}
				} else {
					if (!worker.queue.isEmpty()) {
						return true;
					}
				}
				this.workers.remove(Integer.valueOf(worker.serialId));
			}
			finally {
				this.mainLock.unlock();
			}
			return false;
		}

		/**
		 * Interrupts are swallowed and the wait restarts. A null result after a timed poll ends
		 * the worker: with coreSize 0 a single idle worker has workerCount 1 > 0, so it gives up
		 * after keepAliveNanos, 60 s.
		 */
		final Task takeTask() {
			while (true) {
				try {
					while (true) {
						Task localF;
						if (this.workerCount > this.coreSize) {
							// above the core size, wait at most keepAliveNanos so the worker can stop
							localF = this.handoffQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
						} else {
							localF = this.handoffQueue.take();
						}
						if (localF != null) {
							return localF;
						}
						if (!this.handoffQueue.isEmpty())
							continue;
						return null;
					}
				} catch (InterruptedException localInterruptedException) {
				}
			}
		}

		/**
		 * Starts a worker whose first task is the given one, limited only by maxSize.
		 */
		final boolean startExtraWorker(Task item) {
			ReentrantLock localReentrantLock = this.mainLock;
			Thread localThread = null;
			localReentrantLock.lock();
			try {
				if (this.workerCount < this.maxSize) {
					localThread = addWorker(item);
				}
			} finally {
				localReentrantLock.unlock();
			}
			if (localThread != null) {
				localThread.start();
				return true;
			}
			return false;
		}

		final class PoolThreadFactory implements ThreadFactory {
			final AtomicInteger counter = new AtomicInteger(0);

			public PoolThreadFactory() {
			}

			@Override
			public final Thread newThread(Runnable paramRunnable) {
				// Thread names take a fixed prefix followed by 1, 2, 3 and so on, one per thread
				// created by this factory.
				StringBuilder localStringBuilder = new StringBuilder(XorStringDecoder.decode("").intern());
				localStringBuilder.append(this.counter.incrementAndGet());
				return new Thread(paramRunnable, localStringBuilder.toString());
			}
		}

		/**
		 * serialId 0 means the worker is not bound to a serial id. firstTask runs before anything
		 * else is polled, and queue holds serial tasks routed to this worker.
		 */
		final class PoolWorker implements Runnable {
			Task lastTask;
			volatile int serialId;
			volatile boolean stopped;
			Task firstTask;
			final BlockingQueue<Task> queue;

			public PoolWorker(Task paramF) {
				this.firstTask = paramF;
				this.queue = new LinkedBlockingQueue<>();
			}

			private void reset() {
				queue.clear();
				lastTask = null;
			}

			private void runTask(Task paramF) {
				Task localF = paramF;
				if (this.serialId == 0)
					this.serialId = localF.serialId;
				int i1 = 1;
				while (i1 != 0) {
					try {
						localF.execute();
						localF.afterExecute();
					} catch (Exception e) {
						AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
						localF.failed = true;
						localF.exception = e;
						localF.afterException();
						localF.onException();
						TaskReceiver.this.postEvent(localF);
						TaskReceiver.this.wakeScheduler();
					} finally {
						if (!localF.failed)
							localF.release();
						boolean finished = localF.finished;
						boolean periodic = localF.periodic;
						long waitTime = localF.waitTime;
						// a periodic task with a wait time goes back to the delay queue, to run again at its due time
						if (!localF.finished && localF.periodic && localF.waitTime != 0L) {
							TaskReceiver.this.taskQueue.add(localF);
						}
					}
					localF = null;
					i1 = 0;
				}
			}

			private Task pollSerial() {
				// Waits up to keepAliveNanos for each serial task while bound. On a timeout with
				// an empty queue it rechecks under mainLock, since dispatch offers under that
				// lock, and then unbinds and returns null so the worker moves to the shared
				// handoff queue.
				while ((this.serialId != 0)) {
					try {
						Task localF = this.queue.poll(TaskPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
						if (localF != null)
							return localF;
						if (this.queue.isEmpty()) {
							ReentrantLock localReentrantLock = TaskPool.this.mainLock;
							localReentrantLock.lock();
							try {
								if (!this.queue.isEmpty()) {
									// continue leaves through the finally block, so the lock is
									// released before the next poll.
									continue;
								}
								TaskPool.this.workers.remove(Integer.valueOf(this.serialId));
								this.serialId = 0;
							} finally {
								localReentrantLock.unlock();
							}
							return null;
						}
					} catch (InterruptedException localInterruptedException) {
					}
				}
				return null;
			}

			@Override
			public final void run() {
				boolean keepRunning = true;
				while (keepRunning) {
					try {
						try {
							Task current = this.firstTask;
							this.firstTask = null;
							while (true) {
								if (current == null) {
									current = pollSerial();
									if (current == null) {
										current = TaskPool.this.takeTask();
										if (current == null) {
											break;
										}
									}
								}
								this.lastTask = null;
								// An unbound worker binds to the serialId of the first serial task
								// it runs and registers itself, so later tasks with that id come
								// to this thread.
								if (this.serialId == 0) {
									this.serialId = current.serialId;
									if (this.serialId != 0) {
										TaskPool.this.mainLock.lock();
										try {
											TaskPool.this.workers.put(Integer.valueOf(this.serialId), this);
										} finally {
											TaskPool.this.mainLock.unlock();
										}
									}
								}

								int repeat = 1;
								Task task = current;
								while (repeat != 0) {
									try {
										task.execute();
										task.afterExecute();
									} catch (Exception e) {
										AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
										task.failed = true;
										task.exception = e;
										// In pool workers afterException runs before onException,
										// the reverse of the order in submit. The failure is
										// posted as an event and the scheduler is woken to
										// dispatch it.
										task.afterException();
										task.onException();
										TaskReceiver.this.postEvent(task);
										TaskReceiver.this.wakeScheduler();
									} finally {
										if (!task.failed) {
											task.release();
										}
										boolean finished = task.finished;
										boolean periodic = task.periodic;
										long waitTime = task.waitTime;
										// An unfinished periodic task with a non-zero wait time
										// goes back into the delay queue instead of finishing.
										if (!task.finished && task.periodic && task.waitTime != 0L) {
											TaskReceiver.this.taskQueue.add(task);
										}
									}
									repeat = 0;
									task = null;
								}
								this.lastTask = current;
								current = null;
							}
						} catch (Exception e) {
							AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
						}
					} catch (Throwable e) {
						// On an unexpected Throwable the worker still runs its exit bookkeeping,
						// then rethrows so the thread terminates.
						if (!TaskPool.this.workerExited(this)) {
							reset();
						}
						throw e;
					}
					// A true result restarts the outer loop on the same thread, to drain serial
					// tasks queued after the worker stopped polling.
					keepRunning = TaskPool.this.workerExited(this);
					if (!keepRunning) {
						reset();
					}
				}
			}
		}
	}

	/**
	 * The single thread that takes tasks from the queue in due order. It moves through the
	 * prepare, run, poll and dispatch states until running becomes false, and then clears the
	 * queue.
	 */
	public final class SchedulerThread extends Thread {
		long interval;
		long lastTime;
		TaskPool pool;
		volatile boolean running = true;

		public SchedulerThread() {
			setName(XorStringDecoder.decode("").intern());
		}

		private static void onIdle() {
		}

		@Override
		public final void run() {
			// Sets Android's foreground thread priority value, above the default of 0, so
			// scheduling keeps up with UI-level work.
			android.os.Process.setThreadPriority(-2);
			TaskQueue<Task> localE = TaskReceiver.this.taskQueue;
			Task localF = null;
			// -1: prepare the polled task, 0: run it on this thread, 1: poll the queue, 2: dispatch pending events
			int state = 1;
			while (this.running) {
				if (state == -1) {
					try {
						localF.prepare();
						localF.getClass().getName();
						localF.hashCode();
						boolean periodic = localF.periodic;
						long waitTime = localF.waitTime;
						// Async tasks only pass through prepare here. The pool is created on the
						// first async task and then runs them, and the scheduler goes straight
						// back to polling.
						if (localF.isAsync()) {
							if (this.pool == null) {
								this.pool = new TaskPool();
							}
							localF.getClass().getName();
							this.pool.dispatch(localF);
							localF = null;
							state = 1;
							continue;
						}
						// A periodic task with no wait time is logged and neither run nor
						// re-queued.
						if (localF.periodic && localF.waitTime == 0L) {
							AppLog.log(XorStringDecoder.decode("").intern() + localF + XorStringDecoder.decode("").intern());
							state = 1;
							continue;
						}
					} catch (Exception e) {
						AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
						state = 1;
						continue;
					}
					state = 0;
				}
				if (state == 0) {
					try {
						localF.execute();
						localF.afterExecute();
					} catch (Exception e) {
						AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
						localF.failed = true;
						localF.exception = e;
						localF.afterException();
						localF.onException();
						// Unlike the pool path, the failure is added straight to the dispatcher,
						// so postEvent's discarded check and pause handling do not apply.
						TaskReceiver.this.dispatcher.add(localF);
					} finally {
						// Events are drained right after each inline task, before release and
						// before re-queuing.
						TaskReceiver.this.dispatchEvents();
						if (!localF.failed) {
							localF.release();
						}
						// Any unfinished, uncancelled task is re-queued here, periodic or not, and
						// its priority is reset to 0 so the urgency it had on enqueue no longer
						// moves it ahead of other tasks with the same wait time.
						if (!localF.finished && !localF.cancelled) {
							localF.priority = 0;
							localE.add(localF);
						}
					}
					localF = null;
					state = 1;
				}
				if (state == 1) {
					try {
						// An interrupt from wakeScheduler surfaces as an exception here and is
						// ignored, so the loop goes on to dispatch events when no task was
						// obtained.
						localF = localE.take();
						localF.getClass().getSimpleName();
					} catch (Exception e) {
					}
					if (localF != null) {
						// Finished or disabled tasks are dropped without being prepared.
						if (!localF.finished && !localF.disabled) {
							state = -1;
						} else {
							localF = null;
						}
						continue;
					}
					state = 2;
				}
				if (state == 2) {
					TaskReceiver.this.dispatchEvents();
					state = 1;
				}
			}
			localE.tasks.clear();
		}
	}

	@Override
	public int compare(Object obj, Object o2) {
		Task item1 = (Task) (obj);
		Task item2 = (Task) (o2);
		if (item1.waitTime < item2.waitTime)
			return -1;
		if (item1.waitTime > item2.waitTime)
			return 1;
		if (item1.priority > item2.priority)//最高优先级
			return -1;
		if (item1.priority < item2.priority)
			return 1;
		if (item1.sequence < item2.sequence)
			return -1;
		if (item1.sequence > item2.sequence) {
			return 1;
		}
		return item1.hashCode() - item2.hashCode();
	}

	private static int compareTasks(Task c1, Task c2) {
		if (c1.waitTime < c2.waitTime)
			return -1;
		if (c1.waitTime > c2.waitTime)
			return 1;
		if (c1.priority > c2.priority)//最高优先级
			return -1;
		if (c1.priority < c2.priority)
			return 1;
		if (c1.sequence < c2.sequence)
			return -1;
		if (c1.sequence > c2.sequence) {
			return 1;
		}
		return c1.hashCode() - c2.hashCode();
	}

	// Passes the event to the processor; a task event that already failed is not processed.
	private static boolean dispatchTo(TaskEvent paramE, EventProcessor callback) {
		// Priorities strictly between Integer.MIN_VALUE and 0 mark task events, and a processor's
		// acceptance releases the task. Priorities from 0 up to Integer.MAX_VALUE - 1 are passed
		// through as they are. The two extreme values are refused with false.
		int priority = paramE.getPriority();
		boolean success = false;
		if ((priority > Integer.MIN_VALUE) && (priority < 0)) {
			Task localF = (Task) paramE;
			if (!localF.failed) {
				success = callback.process(paramE);
			}
			if (success) {
				localF.release();
			}
			return success;
		}
		if ((priority >= 0) && (priority < Integer.MAX_VALUE)) {
			return callback.process(paramE);
		}
		return false;
	}

	private boolean removeTask(Task peek) {
		TaskQueue<Task> queue = this.taskQueue;
		return (queue != null) && (queue.delete(peek));
	}

	private boolean clearTasks() {
		TaskQueue<Task> queue = this.taskQueue;
		if (queue != null) {
			queue.tasks.clear();
			return true;
		}
		return false;
	}

	public final boolean registerProcessor(EventProcessor callback) {
		// tryLock does not wait: when another thread holds the lock, for example during
		// dispatchEvents, registration fails with false. A duplicate id also returns false and
		// keeps the processor registered first.
		ReentrantLock lock = this.lock;
		if (lock.tryLock()) {
			try {
				if (processors.containsKey(callback.getId())) {
					return false;
				}
				processors.put(callback.getId(), callback);
				return true;
			} catch (Throwable e) {
				AppLog.log(XorStringDecoder.decode("").intern() + e.toString());
				return false;
			} finally {
				lock.unlock();
			}
		}
		return false;
	}

	public final boolean enqueue(Task task, boolean urgent) {
		Objects.requireNonNull(task);
		// Cancelled or finished tasks are refused with false.
		if (task.cancelled) {
			return false;
		}
		if (task.finished) {
			return false;
		}
		task.getClass().getName();
		TaskQueue<Task> targetQueue = this.taskQueue;
		int order = 0;
		// The priority set here feeds compare. Urgent tasks carrying a PriorityPacket get
		// Integer.MAX_VALUE, which beats all others. Other urgent tasks get the next counter
		// value, 1, 2, 3, so a later urgent task outranks an earlier one with the same wait time.
		// Non-urgent tasks, with or without a PriorityPacket, get 0.
		if ((task instanceof PacketTask) && (((PacketTask) task).packet instanceof PriorityPacket)) {
			if (urgent) {
				order = Integer.MAX_VALUE;
			}
		} else if (urgent) {
			order = targetQueue.counter.incrementAndGet();
		}
		task.priority = order;
		return targetQueue.add(task);
	}

	private boolean schedule(Task item, boolean urgent, int level, long delay, byte mode, Object param,
						   TaskListener listener, int retryCount, RetryPolicy retryPolicy) {
		Objects.requireNonNull(item);
		item.level = level;
		item.setMode(mode);
		item.param = param;
		item.listener = listener;
		item.setDelay(delay, TimeUnit.MILLISECONDS);
		item.setRetry(retryCount, retryPolicy);
		return enqueue(item, urgent);
	}

	private void setInterval(int retryTime, TimeUnit timeUnit) {
		this.schedulerThread.interval = TimeUnit.MILLISECONDS.convert(retryTime, timeUnit);
	}

	private boolean removeTasks(Class kla) {
		TaskQueue<Task> queue = this.taskQueue;
		return (queue != null) && (queue.deleteAll(kla));
	}

	public final void setRetryAlarm(long l) {
		// Does nothing on listed brands, where init created no AlarmManager.
		if (DeviceInfo.isBrandListed()) {
			return;
		}
		AppLog.log(XorStringDecoder.decode("").intern() + new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(l)));
		if (l < 0L)
			l = System.currentTimeMillis() + ALARM_DELAY;
		try {
			// Type 0 is AlarmManager.RTC_WAKEUP, so l is wall-clock milliseconds. From API 19
			// setExact is tried first and plain set is the fallback. Any error is swallowed.
			if (Build.VERSION.SDK_INT < 19) {
				alarmManager.set(0, l, retryPendingIntent);
				return;
			}
			try {
				alarmManager.setExact(0, l, retryPendingIntent);
			} catch (Exception e) {
				alarmManager.set(0, l, retryPendingIntent);
			}
		} catch (Throwable localThrowable) {
		}
	}

	public final void setAlarm(long l) {
		// Does nothing while alarms are disabled or before init has created the PendingIntent;
		// errors are logged and not thrown.
		if (this.useAlarm) {
			AppLog.log(XorStringDecoder.decode("").intern() + new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.getDefault()).format(new Date(l)));
			if (l < 0L)
				l = System.currentTimeMillis() + ALARM_DELAY;
			try {
				if (this.alarmPendingIntent != null) {
					if (Build.VERSION.SDK_INT < 19) {
						this.alarmManager.set(0, l, this.alarmPendingIntent);
						return;
					}
					try {
						this.alarmManager.setExact(0, l, this.alarmPendingIntent);
					} catch (Throwable localThrowable1) {
						this.alarmManager.set(0, l, this.alarmPendingIntent);
					}
				}
			} catch (Throwable localThrowable2) {
				AppLog.log(XorStringDecoder.decode("").intern() + localThrowable2.toString());
			}
		}
	}

	public final void init(Context paramContext) {
		// Runs once per receiver because of the started flag. On listed brands only the scheduler
		// thread is started.
		if (!this.started) {
			if (!DeviceInfo.isBrandListed()) {
				this.powerManager = ((PowerManager) paramContext.getSystemService(XorStringDecoder.decode("").intern()));
				this.useAlarm = true;
				this.alarmManager = ((AlarmManager) paramContext.getSystemService(XorStringDecoder.decode("").intern()));
				String alarmAction = XorStringDecoder.decode("").intern();
				// Three of the actions are suffixed with the package name, so each app receives
				// only its own alarm and retry broadcasts; all five registrations are not
				// exported.
				paramContext.registerReceiver(this, new IntentFilter(alarmAction
						+ paramContext.getPackageName()), Context.RECEIVER_NOT_EXPORTED);
				paramContext.registerReceiver(this, new IntentFilter(XorStringDecoder.decode("").intern()
						+ paramContext.getPackageName()), Context.RECEIVER_NOT_EXPORTED);

				paramContext.registerReceiver(this, new IntentFilter(XorStringDecoder.decode("").intern()), Context.RECEIVER_NOT_EXPORTED);

				paramContext.registerReceiver(this, new IntentFilter(XorStringDecoder.decode("").intern()), Context.RECEIVER_NOT_EXPORTED);

				this.retryAction = (XorStringDecoder.decode("").intern() + paramContext.getPackageName());
				paramContext.registerReceiver(this, new IntentFilter(this.retryAction), Context.RECEIVER_NOT_EXPORTED);

				this.alarmIntent = new Intent(alarmAction + paramContext.getPackageName());
				// The request codes hashCode() and hashCode() + 2 keep the alarm and retry
				// PendingIntents distinct from each other.
				this.alarmPendingIntent = PendingIntent.getBroadcast(paramContext, hashCode(), this.alarmIntent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
				hashCode();

				this.retryIntent = new Intent(this.retryAction);
				this.retryPendingIntent = PendingIntent.getBroadcast(paramContext, hashCode() + 2, this.retryIntent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
				hashCode();
			}
			this.schedulerThread.start();
			try {
				// Yielding gives the new scheduler thread a chance to start before init returns.
				Thread.yield();
			} catch (Throwable localThrowable) {
			}
			this.started = true;
		}
	}

	//ensure old alarm will be cancel
	public final void cancelAlarm() {
		// Harmless before init: with no PendingIntent there is nothing to cancel, and any error is
		// swallowed.
		try {
			if (this.alarmPendingIntent != null)
				this.alarmManager.cancel(this.alarmPendingIntent);
			return;
		} catch (Throwable localThrowable) {
		}
	}

	public final void cancelRetryAlarm() {
		try {
			if (this.retryPendingIntent != null)
				this.alarmManager.cancel(this.retryPendingIntent);
			return;
		} catch (Throwable localThrowable) {
		}
	}

	public final boolean postEvent(Object paramObject) {
		// A null argument returns false. A non-TaskEvent throws ClassCastException, and a
		// discarded event returns false. The event is only queued here, and the scheduler thread
		// dispatches it in a later drain.
		if (paramObject == null)
			return false;
		paramObject.getClass().getName();
		paramObject.hashCode();
		try {
			if ((paramObject instanceof NetworkPacket)) {
				paramObject.getClass().getName();
				paramObject.hashCode();
			}
		} catch (Exception localException) {
		}
		paramObject.getClass().getName();
		paramObject.hashCode();
		AppLog.log(XorStringDecoder.decode("").intern()
				+ paramObject.getClass().getName()
				+ XorStringDecoder.decode("").intern()
				+ paramObject.hashCode());
		if (!(paramObject instanceof TaskEvent)) {
			throw new ClassCastException(XorStringDecoder.decode("").intern());
		}
		TaskEvent localE = (TaskEvent) paramObject;
		if (localE.isDiscarded()) {
			return false;
		}
		localE.setDispatched(false);

		// PauseEvent and ResetEvent put the dispatcher into its paused state before they are
		// queued, and dispatchEvents calls resume only after handing out a FlaggedMessage.
		if ((paramObject instanceof PauseEvent) || (paramObject instanceof ResetEvent)) {
			this.dispatcher.pause();
			Object[] arrayOfObject1 = new Object[0];
			AppLog.log(XorStringDecoder.decode("").intern(), arrayOfObject1);
		}
		this.dispatcher.add(localE);
		return true;
	}
}
