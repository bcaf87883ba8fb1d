package com.gt.util;

import java.util.TimerTask;

/**
 * Forwards each timer tick to trigger(). The limiter field must be set before this task is
 * scheduled.
 */
class ExecutionLimiter$1 extends TimerTask {

	ExecutionLimiter limiter;
	@Override
	public void run() {
		limiter.trigger();
	}
}
