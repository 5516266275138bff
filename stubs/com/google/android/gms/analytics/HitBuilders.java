package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's HitBuilders (no registry serves it). An EventBuilder only
 * collects its fields into the map that build() returns.
 */
public class HitBuilders {

	public static class EventBuilder
	{
		Map<String, String> map = new HashMap<String, String>();

		public EventBuilder setCategory(String category)
		{
			map.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			map.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			map.put("label", label);
			return this;
		}

		public EventBuilder setValue(long value)
		{
			map.put("value", Long.toString(value));
			return this;
		}

		public Map<String, String> build()
		{
			return map;
		}
	}
}
