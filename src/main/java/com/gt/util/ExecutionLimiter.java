/*
 * Runs a task under one lock and records when it ran. TriggerTask calls trigger from the timer's
 * thread; a pending flag keeps the timer and clears the flag, otherwise the timer is cancelled.
 */
package com.gt.util;

import java.util.Timer;
import java.util.TimerTask;

public class ExecutionLimiter 
{
	private Runnable task;
	private long lastRunTime;
	private boolean pending;
	private boolean scheduled;
	private Timer timer;
	private final Object lock = new Object();
	
	final void trigger()
	{
		synchronized(lock) 
		{						
			runTask();	
			if (!pending)			
				cancelTimer();
			else
				pending = false;
		}
	}
	
	private void runTask()
	{
		if (task != null)
		{
			task.run();			
		}
		// The time is recorded even when no task is set.
		lastRunTime = System.currentTimeMillis();
	}
	
	private void cancelTimer()
	{
		if (timer != null) 
		{
			timer.cancel();
			timer.purge();
			// Nulling the timer after cancel makes a second cancelTimer call skip straight to
			// clearing scheduled.
			timer = null;
		}
		
		scheduled = false;	
	}

	static class TriggerTask extends TimerTask {

		ExecutionLimiter limiter;
		@Override
		public void run() {
			limiter.trigger();
		}
	}
}
