/*
 * Keeps a stack of open activities so they can all be finished together, as AppUtils.exitBy2Click
 * does.
 */
package com.lorranix.ejia.worker.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

	private static AppManager appManager;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (appManager == null) {
			appManager = new AppManager();
		}
		return appManager;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的Activity并移出栈 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed before finishing, so it leaves the stack even when it is
			// already finishing.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		// Iterates over a copy because finishActivity removes entries from the stack, which would
		// break iteration over the stack itself.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
	}
}
