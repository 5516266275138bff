package ixbevik.lib;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

/**
 * Frame profiler: sums the time from timeStart to each labelled point and counts events over
 * gatherFor frames, then writes the averages to the debug log. Off while gatherFor is 0.
 */
public class TimeLogger
{
	public static int gatherFor=0;

	static long start;
	static int frames=0;
	static HashMap<String,Long> times=new HashMap<String,Long>();
	static HashMap<String,Integer> events=new HashMap<String,Integer>();

	public static void timeStart()
	{
		start=System.nanoTime();
		if(gatherFor<=0) return;
		if(++frames>=gatherFor)
		{
			for(String s:times.keySet()) Gdx.app.debug("TimeLogger", s+": "+(times.get(s)/frames/1000)+" us");
			for(String s:events.keySet()) Gdx.app.debug("TimeLogger", s+": "+events.get(s)+" in "+frames+" frames");
			times.clear();
			events.clear();
			frames=0;
		}
	}

	public static void timeLog(String label)
	{
		if(gatherFor<=0) return;
		Long t=times.get(label);
		times.put(label,(t==null?0:t)+System.nanoTime()-start);
	}

	public static void gatherLog(String label)
	{
		timeLog(label);
	}

	public static void gatherEventCount(String event)
	{
		if(gatherFor<=0) return;
		Integer n=events.get(event);
		events.put(event,(n==null?0:n)+1);
	}
}
