package com.velvizo.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open screens so that the app can close them all at once.
 */
public class VelviZoApplication {

	private static VelviZoApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized VelviZoApplication getInstance() {
		if (instance == null) {
			instance = new VelviZoApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes every open screen. */
	public void exit() {
		for (Activity activity : new LinkedList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
