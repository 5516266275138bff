/*
 * Wraps a lazily created Google Analytics tracker. onStart builds it from configId and reports the
 * activity start, track turns a colon-separated string into an event hit, and onStop reports the
 * stop only once a tracker exists. Failures are caught and ignored.
 */
package ixbevik.android;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AndAnalytics {
	
	public static String analyticsID="";
	
	public  Tracker mTracker=null;
	public int configId=0;
	
	
	/**
	 * Builds the tracker once from the configId resource; if creation throws, mTracker stays null
	 * and the next call tries again.
	 */
	synchronized public Tracker getTracker(Context context) 
	{
			if (mTracker == null) 
			{
				try
				{
					GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
					mTracker=analytics.newTracker(configId);
				}
				catch (Exception e)
				{}
			}
			return mTracker;
	}
	
	// tail format: prefix:category:action:label
	public void track(String tail) 
	{
		  // Part 0 is ignored; with fewer than four parts t[3] throws inside the try, so the hit
		  // is dropped without notice.
		  String[] t=tail.split("\\:");
		  if (mTracker!=null)
		  {
			  try
			  { 
			  	  mTracker.send(new HitBuilders.EventBuilder()
                  .setCategory(t[1])
                  .setAction(t[2])
                  .setLabel(t[3])
                  .setValue(0)
                  .build());
			  }
			  catch(Exception e)
			  {
				  
			  }
		  }
	}
	
	
	
	  public void onStop(Activity context)
	  {
		  try
		  {
		  if (mTracker!=null)
		  {	  
		  	GoogleAnalytics.getInstance(context).reportActivityStop(context);
		  }
		  }
		  catch (Exception e)
		  {		  
		  }
	  }
	  
	  
	  public void onStart(Activity context)
	  {
		  try
		  {
			  mTracker=getTracker(context);
			  if (mTracker!=null)
			  {	  
			  	GoogleAnalytics.getInstance(context).reportActivityStart(context);
			  }
		  }
		  catch (Exception e)
		  {
		  }
	  }

}
