package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service's GoogleAnalytics (no registry serves it). It reports
 * nothing; its trackers send nothing.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context)
	{
		return new GoogleAnalytics();
	}

	public Tracker newTracker(int configResId)
	{
		return new Tracker();
	}

	public void reportActivityStart(Activity activity)
	{
	}

	public void reportActivityStop(Activity activity)
	{
	}
}
