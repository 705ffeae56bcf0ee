/*
 * Wraps a ScheduledThreadPoolExecutor whose core size is fixed to maxThreads and whose threads are
 * named after the pool, passing the three scheduling calls through unchanged.
 */
package com.yy.ent.clients.ssdb.newssdb.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScheduledTask {

	private final ScheduledThreadPoolExecutor schedual;

	public ScheduledTask(final String poolname,final int maxThreads) {
		schedual = new ScheduledThreadPoolExecutor(maxThreads,
				new ThreadFactory() {
					private AtomicInteger count = new AtomicInteger(0);

					@Override
					public Thread newThread(Runnable r) {
						// The factory returns null once maxThreads threads exist and gives back
						// the refused index. For pool "SSDBClientProxy" with 2 threads, the names
						// are SSDBClientProxy-thread-1 and SSDBClientProxy-thread-2.
						int index = count.incrementAndGet();
						if(index>maxThreads){
							count.decrementAndGet();
							return null;
						}
						Thread t = new Thread(r);
						t.setName(poolname+"-thread-" + index);
						return t;
					}

				});
		// With both policies false, pending delayed and periodic tasks are dropped at shutdown
		// instead of running.
		schedual.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		schedual.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
	}

	public ScheduledFuture<?> schedule(Runnable command, long delay,
			TimeUnit unit) {
		return schedual.schedule(command, delay, unit);
	}

	public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
			long initialDelay, long period, TimeUnit unit) {
		return schedual.scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
			long initialDelay, long delay, TimeUnit unit) {
		return schedual.scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}
}
