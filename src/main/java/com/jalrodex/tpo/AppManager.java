package com.jalrodex.tpo;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open activities: each base activity adds itself on create, and exit finishes
 * them all.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity existing = iterator.next();
			if (existing == null || existing.isFinishing()) {
				iterator.remove();
			}
		}
		activityStack.add(activity);
	}

	/** Finishes every activity on the stack, newest first, and empties it. */
	public void killAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
