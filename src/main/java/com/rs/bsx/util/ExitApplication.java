/*
 * Keeps the open screens in creation order. BaseActivity adds and removes them, and AppExit
 * finishes each one.
 */
package com.rs.bsx.util;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/** 记录打开的界面，AppExit 时全部关闭 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void AppExit(Context context) {
		// Iterates over a copy, because finishing a screen can reach removeActivity on this list
		// through onDestroy.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// Clears the list afterwards, so a screen whose onDestroy runs later finds nothing left to
		// remove.
		activityList.clear();
	}
}
