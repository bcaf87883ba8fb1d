/*
 * Singleton that keeps the app's activities in insertion order. Both methods are synchronized on
 * the instance, so adds and removes from different threads do not interleave.
 */
package com.gt.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide list of the app's live activities (not android.app.ActivityManager).
 */
public class ActivityManager {

	private static ActivityManager instance = new ActivityManager();
	private final List<Activity> activities = new LinkedList<Activity>();

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// The contains check makes a repeated add a no-op, so one remove always clears an
		// activity.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
