/*
 * Base libGDX activity that sizes and hosts the game view and answers string commands from the
 * game. onCreateDefault detects TV devices, sets orientation and window flags and creates
 * globalLayout; prepareView then computes screen size and centring offsets, publishes them in
 * MaApp statics and installs the game view. Commands go through order, which sets iAnswer, fAnswer
 * or sAnswer for the game to read back through the getters. Dialogs, toasts and URL fetches run
 * later on the UI thread or a worker thread, so their results appear after order returns.
 * Lifecycle and activity results are forwarded to the optional medal and payments objects.
 */
package ixbevik.android;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import ixbevik.lib.MaApp;
import ixbevik.lib.simple.Logg;
import ixbevik.libese.IActivityHandler;
import ixbevik.libese.MaSystem;
import ixbevik.medal.MaMedal;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AndPremium  extends AndroidApplication implements IActivityHandler {
	
	/**
	 * Ad switches; detectSystem clears viewAppBrain off Google Play and onCreateDefault may set
	 * viewAds.
	 */
	public static boolean viewAds=true;
	public static boolean viewAmazonAds=true;
	public static boolean viewMoPubAds=true;
	public static boolean viewAdMobAds=false;
	public static boolean viewAppBrain=true;

	public static boolean initAppBrain=true;
	
	public 	MaApp app;
	public MaPayments payments=null;
    MaMedal medal=null;
	
	public RelativeLayout globalLayout = null;	
	/**
	 * Answer slots filled by order and read back by the game; sAnswer is volatile because the URL
	 * fetch thread writes it.
	 */
	public int iAnswer=-1;
	public float fAnswer=-1;
	public volatile String sAnswer="";

	public final Handler adsHandler = new Handler();
	
	
	/**
	 * Exchanges the horizontal and vertical offsets computed by prepare.
	 */
	public void fixPXPY()
	{
		float i=MaApp.px;
		MaApp.px=MaApp.py;
		MaApp.py=i;
	}
	
	
	/**
	 * Keeps the app reference, then lays out with the real display size, since -1 means no forced
	 * size.
	 */
	public void prepareView(MaApp amaapp,int wid, int hei, boolean depthBuffer)
	{
		this.app=amaapp;
		prepareView(amaapp,wid, hei, depthBuffer, -1,-1);
	}
	
	/**
	 * Marks the device as TV when the model name starts with "AFT", when the subsystem was OUYA,
	 * or when the UI mode reports television.
	 */
	public void detectSystem()
	{
		if (MaApp.system!=MaSystem.GooglePlay)	viewAppBrain=false;
		
		if (Build.MODEL.startsWith("AFT")||(MaApp.subsystem==MaSystem.OUYA))
		{
			MaApp.subsystem=MaSystem.TV;
		}
		
		UiModeManager uiModeManager= (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType()==Configuration.UI_MODE_TYPE_TELEVISION)
        {
        	MaApp.subsystem=MaSystem.TV;
        }
	}
	
	/**
	 * globalLayout must already exist, which onCreateDefault ensures, because the game view is
	 * added to it.
	 */
	public void prepare(MaApp amaapp,int wid, int hei, boolean depthBuffer,int fwi, int fhe)
	{
		 Display display = getWindowManager().getDefaultDisplay();
		 int width = display.getWidth();
		 int height = display.getHeight();
		 
		 if (fwi!=-1) width=fwi;
		 if (fhe!=-1) height=fhe;

		 // swap the screen sides when their orientation differs from the game's
		 if (MaApp.subsystem!=MaSystem.TV)
		 {
		 // For example a 720x1280 display with an 800x480 game becomes 1280x720; TV devices keep
		 // the reported size.
		 if ((height>width)&&(hei<wid))
			 {
				int height2=width;
				width=height;
				height=height2;
			 }
			 else if ((height<width)&&(hei>wid))
			 {
				int height2=width;
				width=height;
				height=height2;
			 }
		 }

		 
		 int realwi=width;
		 int realhe=height;
		 
		 // offsets that centre the game area on the screen
		 float prop1=wid/(float)hei;
		 // Compares screen and game aspect ratios to decide which axis gets a centring offset.
		 float prop2=width/(float)height;
		 int px=0,py=0;
		 if (prop2>=prop1)
		 {		
			 // With an 800x480 game on 1280x720, prop1 is 1.667 and prop2 1.778, so wx is 853 and
			 // px is (800-853)/2 = -26, while py stays 0.
			 int wx=(int) (wid*prop2/prop1);
			 px=(wid-wx)/2;
		 }
		 else
		 {
			 int wy=(int) (hei*prop1/prop2);
			 py=(hei-wy)/2;
		 }
		 
		 AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		 cfg.useWakelock = false;
		 // Renders at the full, possibly swapped, screen size; the game size reaches the game only
		 // through MaApp.
		 cfg.resolutionStrategy = new FixedResolutionStrategy(realwi,realhe);
		 cfg.useImmersiveMode=false;
		 
		   DisplayMetrics metrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(metrics);

		 // These MaApp statics are the shared state the game code reads for layout and density.
		 MaApp.width=wid;
		 MaApp.height=hei;
		 MaApp.realwi=realwi;
		 MaApp.realhe=realhe;
		 MaApp.px=px;
		 MaApp.py=py;
		   MaApp.xdpi=metrics.xdpi;
		   MaApp.ydpi=metrics.ydpi;
		   MaApp.density=metrics.density;
		   MaApp.locale=Locale.getDefault().getLanguage();
		 
		 View gameView = initializeForView(amaapp, cfg);
		 globalLayout.addView(gameView);
	}
	
	
	/**
	 * Replaces the content with globalLayout; calling it before onCreateDefault fails because
	 * globalLayout is still null.
	 */
	public void prepareView(MaApp amaapp,int wid, int hei, boolean depthBuffer,int fwi, int fhe)
	{
		prepare(amaapp, wid, hei, depthBuffer, fwi, fhe);
		setContentView(globalLayout);		
	}
	

	
	/**
	 * Returns three fixed device id strings.
	 */
	public static String[] getTestDevices()
	{
		String[] str_arr = { 
				"4AA3891675403813B5F90B2DEFCEE4F5",
				"5642C3B558C3500EEAE06D7E7A8B0017",
				"C75DA338BB73A60D9F7B81267A5D3E9C"};
		return str_arr;
	}
		
	

	
	
	@Override
	protected void onStop() 
	{
		super.onStop();

		// medal follows the activity's start and stop only when it has been assigned.
		if (medal!=null) medal.stop();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		if (medal!=null) medal.start();
	}
	
	/**
	 * Must run before prepareView. An orientation of -1 leaves the orientation untouched; TV
	 * devices are always forced to landscape.
	 */
	public void onCreateDefault(int orientation)
	{
		
		detectSystem();
        
        if (MaApp.subsystem==MaSystem.TV)
        {
        	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
        	 if (orientation==-1)
        	 {}
        	 else
        	 {
        		 setRequestedOrientation(orientation);
        	 }
        }
        
        if (medal!=null)
        {
        	medal.init(this);
        }
        
        
        // With premium set, ads are turned back on whenever isal finds its class.
        if (MaApp.premium&&isal())
        {
        	viewAds=true;
        }
        
        globalLayout = new RelativeLayout(this);

    	// Window features must be requested before setContentView, which prepareView calls later.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
        
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	}

	
	public void openUrl(String url) 
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);	     
	}


	public int getIAnswer() 
	{
		return iAnswer;
	}
	
	
	// fetches the url in the background and stores the response in sAnswer
	public String getUrlString(String ur)
	{
		// Runs the request on a new thread and returns at once; the body arrives in sAnswer.
		final String url=ur;
		Thread thread = new Thread(new Runnable() {
		 @Override
		 public void run() {
		        try {            	
		        	
		        	HttpParams httpParameters = new BasicHttpParams();
		        	// Connect and read each time out after 3000 ms.
		        	int timeoutConnection = 3000;
		        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		        	int timeoutSocket = 3000;
		        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		        	
		        	HttpClient httpclient = new DefaultHttpClient(httpParameters);
		        	try {
		        	HttpGet request = new HttpGet(url);
		        	HttpResponse response = httpclient.execute(request);
		        	
				      InputStream in = response.getEntity().getContent(); 
				      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				      StringBuilder str = new StringBuilder();
				      String line = null;
				      // Lines are joined without separators, so the body loses its line breaks.
				      while((line = reader.readLine()) != null)
				      {
				          str.append(line);
				      }
				      in.close();
				      sAnswer=str.toString();
		        	} finally {
		        		// Shutting down in finally releases the connection on both success and
		        		// error.
		        		httpclient.getConnectionManager().shutdown();
		        	}
					 
		        } catch (Exception som) {
		            som.printStackTrace();
		            // On any failure sAnswer becomes "" and a toast is posted to the UI thread,
		            // since toasts need it.
		            sAnswer="";
		            runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                    Toast.makeText(getApplicationContext(), "Error confirming the code. Try again later.", Toast.LENGTH_LONG).show();
		                }
		            });
		        }
		    }
		});
		thread.start();
		
		// Always returns ""; callers poll getSAnswer instead.
		return "";
		
	}


	public void showView(View ll)
	{
		if (ll!=null)
		{
		    ll.setEnabled(true);
		    ll.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideView(View ll)
	{
		if (ll!=null)
		{
		    ll.setEnabled(false);
		    ll.setVisibility(View.GONE);
		}
		
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// medal sees every result first; super is called only when payments exists and reports it
		// did not handle the result.
		if (medal!=null)
		 {
			medal.onActivityResult(requestCode, resultCode, data);
		 }
		
		if (payments!=null)
		{
			 if (payments.onActivityResult(requestCode, resultCode, data))
			 {
			 }
			 else
			 {
				 super.onActivityResult(requestCode, resultCode, data);
			 }
		}
	}
    
    /**
     * Dispatches a command string by exact match or prefix, trying branches in order; the first
     * match wins and anything unmatched goes to actionOrder.
     */
    public void order(String tail) 
    {
        // One-element holder so the UI-thread runnables can read the command.
        final String[] todo={tail}; 
    	// sAnswer receives the public pictures folder path, or "" when none is available.
    	if (tail.equals("getFolder:screenshot"))
    	{ 		
    		File folder=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    		
    		if (folder!=null)
    		{
    			sAnswer=folder.getAbsolutePath();
    		}
    		else sAnswer="";
    	}
    	else
        if (tail.equals("app:restart"))
        {
	        // Relaunches the app's own launch activity, clearing activities above it.
	        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
	 
	        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(mStartActivity);
        }
        else
        if (tail.startsWith("medal:")&&(medal!=null))
        {
        	// Without a medal object, medal: commands fall through to the branches below and
        	// finally to actionOrder.
        	medal.order(tail);
        }
        else        
        {
        	if (tail.startsWith("putIntoGallery:"))
        	{
        		Logg.log(tail);
        		// Splitting on ':' keeps only the text up to the next colon as the file path to
        		// scan.
        		String [] s=tail.split("\\:");
            	try
            	{
            		// let the media scanner pick up the new file
            		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            		File f = new File(s[1]);
            		Uri contentUri = Uri.fromFile(f);
            		mediaScanIntent.setData(contentUri);
            		sendBroadcast(mediaScanIntent);
            	}
        		catch (Exception e)
        		{
        			Logg.log("FAILED TO ADD SCREENSHOT:"+s[1]);
        			e.printStackTrace();
        		}
        	}
        	else
	        if (tail.equals("getDeviceID"))
	        {
	        	iAnswer=0;
				String android_id="";
				
				try 
				{
					android_id =  Settings.System.getString(getContentResolver(),
							Settings.System.ANDROID_ID); 
				}
				catch (Exception e)
				{
					android_id="012345";
				}
	        	
				 // Appending guarantees four characters for the sum below, which weights them 1,
				 // 1, 10 and 7; an id starting "a1b2" gives 97+49+980+350 = 1476.
				 android_id+="012345";
				 
				// small number derived from the first characters of the id
				iAnswer=android_id.charAt(0)+android_id.charAt(1)+android_id.charAt(2)*10+android_id.charAt(3)*7;
				
	        }
	        else
	        if (tail.equals("gc"))
	        {
	        	Logg.log("forceGC");
	        	System.gc();
	        }
	        else
	        if (tail.equals("getdensity"))
	        {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				fAnswer=metrics.density;
	        }
	        else
	        if (tail.startsWith(">"))
	        {
	        	// "empty" marks the fetch as pending until the worker thread overwrites sAnswer
	        	// with the body or "".
	        	sAnswer="empty";
	        	
	        		    runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  getUrlString(todo[0].substring(1));
                                              
              }
                  });
	        }
	        else
	        if (tail.startsWith(":"))
	        {      	     	
	        	
	        		    	// Shows everything after the leading ':' as a long toast.
	        		    	runOnUiThread(new Runnable() {
	              @Override
	              public void run() {
	                  Toast.makeText(getApplicationContext(), todo[0].substring(1), Toast.LENGTH_LONG).show();
	                                              
	              }
	                  });
	        	
	        }
	        else
	        if (tail.startsWith("@"))
	        {
	        	// Format is @|subject|text; fewer parts throw out of order.
	        	String[] s=tail.split("\\|");
	   	        
		        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		        emailIntent.setType("text/plain");
		        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, s[1]);
		        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s[2]);
	       
		        startActivity(emailIntent);
	        }
	        else
	        if (tail.startsWith("#"))
	        {
	        	String[] s=tail.split("\\|");
	            Intent share = new Intent(Intent.ACTION_SEND);
	            share.setType("image/jpeg");
	            
	            String subject=s[2];
	            String body=s[3];
	            
	            share.putExtra(Intent.EXTRA_SUBJECT, subject);
	            share.putExtra(Intent.EXTRA_TEXT, body);
	            
	            share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///" + s[1]));
	            
	            startActivity(Intent.createChooser(share, "Share Via"));	        

	        }
	        else
	        if (tail.startsWith("billing:"))
	        {
	        	// Without payments, billing commands answer 0 and leave sAnswer unchanged.
	        	if (payments==null)
	        	{
	        		Logg.list("payments=null");
	        		iAnswer=0;
	        	}
	        	else
	        	{
	        		Logg.list("payments",tail);
		    		payments.order(tail);
		    		// Copies payments' answers right after its order call returns.
		    		iAnswer=payments.iAnswer;
		    		sAnswer=payments.sAnswer;
	        	}
	        }
	        else
	        if (tail.equals("device:flipvertical"))
	        {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	        else
	        if (tail.equals("device:fliphorizontal"))
	        {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
	        else
	        if (tail.startsWith("ask:"))
	        {
	        	try{
	        	// ask:question:positive:negative
	        	String[] s=tail.split("\\:");
	        	// Stays -1 until the user taps; the positive button sets 1, the negative sets 2.
	        	iAnswer=-1;
	        	
	        	final String question=s[1];
	        	final String answer1=s[2];
	        	final String answer2=s[3];

	        	final AndPremium premium=this;
	        	// The dialog is built later on the UI thread, so order returns at once and the
	        	// game polls getIAnswer.
	        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
        	
                AlertDialog.Builder builder = new AlertDialog.Builder(premium);
                builder.setMessage(question)
                       .setCancelable(false)
                       .setPositiveButton(answer1, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   iAnswer=1;
                           }
                       })
                       .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   iAnswer=2;
                           }
                       });
                AlertDialog alert = builder.create();
                alert.show();
                
                }
				});
	        	}
	        	catch(Exception e)
        		{
	        		// Only parsing errors land here, such as a command with fewer than four parts,
	        		// because the dialog runs later.
	        		iAnswer=0;//not shown
        		}
	        }
	        else
	        	actionOrder(tail);   
        }
    }
    
    /**
     * Hook for subclasses; gets every command no earlier branch matched.
     */
    public void actionOrder(String tail)
    {
    	//to override
    }
	
    /**
     * Returns true only if a class with exactly that name can be loaded.
     */
    protected boolean isal()
    {
    	boolean b=false;
    	try
    	{
    		  Class.forName("smaliHook");
    		  b=true;    		  
    	}
    	catch (Exception e)
    	{
    	}
    	return b;
    }
    
    
    
	public String getSAnswer() 
	{
		return sAnswer;
	}

	public float getFAnswer() 
	{
		return fAnswer;
	}
	

	@Override
	 protected void onDestroy() {
	     super.onDestroy();
	     
	     // payments is released on destroy and resumed on resume only when it has been assigned.
	     if (payments!=null)
	     {
	    	 payments.destroy();
	     }
	 }
	
	@Override
	 protected void onResume() {
	     super.onResume();
	     if (payments!=null)
	     {
	    	 payments.resume();
	     }
	 }
	

	
}
