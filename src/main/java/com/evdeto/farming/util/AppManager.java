/*
 * Process-wide singleton holding two activity lists: every registered activity, used by AppExit to
 * close the whole app, and a separately registered group that finishAll closes together. Removing
 * an activity drops it from both lists. Each close operation copies its list and clears it before
 * finishing the copies.
 */
package com.evdeto.farming.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：记录打开的界面，退出应用时全部关闭
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();
	/** 需要一起关闭的一组界面（见finishAll） */
	private final List<Activity> selectActivities = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Null and duplicate registrations are ignored, so each activity appears at most once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
		selectActivities.remove(activity);
	}

	public void addSelectActivity(Activity activity) {
		if (activity != null && !selectActivities.contains(activity)) {
			selectActivities.add(activity);
		}
	}

	/** 关闭通过addSelectActivity登记的所有界面 */
	public void finishAll() {
		// Iterates a copy and clears the original first, so removeActivity calls made meanwhile
		// never touch the list being iterated.
		List<Activity> list = new ArrayList<Activity>(selectActivities);
		selectActivities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用：关闭所有界面 */
	public void AppExit(Activity context) {
		List<Activity> list = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		selectActivities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The caller is finished last, even when it was never registered.
		if (context != null && !context.isFinishing()) {
			context.finish();
		}
	}
}
