/*
 * Tracks live activities in a lazily created singleton stack; add puts one on top, remove drops
 * the given one from any position and ignores one that is absent.
 */
package com.bralazo.here.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 存活界面栈
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
