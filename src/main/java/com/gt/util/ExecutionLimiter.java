package com.gt.util;

import java.util.Timer;

public class ExecutionLimiter 
{
	private Runnable task;
	private long lastRunTime;
	private boolean pending;
	private boolean scheduled;
	private Timer timer;
	private Object lock;
	
	/**
	 * Runs under the lock. If another run was requested meanwhile, the timer is kept for one more
	 * tick; otherwise it is cancelled.
	 */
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
		lastRunTime = System.currentTimeMillis();
	}
	
	private void cancelTimer()
	{
		if (timer != null) 
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		scheduled = false;	
	}

}
