package com.pelromex.business.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the registration steps so the last step can finish them all at once.
 */
public class CacheActivity {
	private static CacheActivity instance = null;
	private List<Activity> activities = new ArrayList<Activity>();

	private CacheActivity() {
	}

	public static CacheActivity getInstance() {
		if (instance == null) {
			instance = new CacheActivity();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every kept screen and forgets them.
	 */
	public void finishActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
