package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics service's Tracker (no registry serves it). It sends nothing.
 */
public class Tracker {

	public void send(Map<String, String> params)
	{
	}
}
