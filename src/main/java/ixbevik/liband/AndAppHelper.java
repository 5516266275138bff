/*
 * Android activity base for a libGDX game that fits the game view to a virtual resolution, places
 * banner and interstitial ads from several networks in one shared RelativeLayout, and answers
 * string commands from game code. Subclasses call onCreateDefault before prepareView: the first
 * sets up the window and creates the layout, the second fills the static MaApp display fields,
 * adds the game view and the first banner, then sets the content view. Game code sends commands
 * through order and reads results back through getIAnswer, getFAnswer and getSAnswer, which return
 * the last values written into iAnswer, fAnswer and sAnswer. Banner failover runs through the
 * Amazon listener callbacks: an Amazon failure hides its view and starts AdMob or MoPub, and a
 * later Amazon load hides those again.
 */
package ixbevik.liband;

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

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.appbrain.AppBrain;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import ixbevik.lib.IActivityHandler;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaHelper;
import ixbevik.lib.MaSystem;
import ixbevik.lib.simple.Msi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements AdListener so the Amazon banner reports to this activity, and IActivityHandler so
 * game code reaches it through order and the answer getters.
 */
public class AndAppHelper extends AndroidApplication implements AdListener,IActivityHandler{
	/**
	 * Ad unit or app keys for each network; they must be set before the matching init method runs,
	 * since initAmazon, addAdmobView and initMoPub read them when creating their views.
	 */
	public static String adMobCode;
	public static String moPubCode;
	public static String amazonCode;
	
	
	/**
	 * Banner size requested from Amazon; the on-screen layout size is set separately by
	 * amazonAdWidth and amazonAdHeight.
	 */
	public static AdSize amazonAdSize=AdSize.SIZE_320x50;
	/**
	 * -100 marks the Amazon layout size as unset; initAmazon then replaces both values with 321 by
	 * 51 scaled by screen density, so a subclass can preset them to keep its own size.
	 */
	public static int amazonAdWidth=-100;
	
	public static int amazonAdHeight=-100;
	/**
	 * Layout rules applied when each banner is first added; the defaults put banners centred at
	 * the bottom, and ads:top or ads:bottom later replace them.
	 */
	public static int adsParam1=RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static int adsParam2=RelativeLayout.CENTER_HORIZONTAL;
	/**
	 * Pixel size of the AdMob or MoPub banner, filled in when either view is created and 0 until
	 * then; ads:height falls back to adHeight.
	 */
	public static int adWidth=0;
	public static int adHeight=0;
	/**
	 * Master switch checked before ad work starts; ads:remove and removeAds clear it.
	 */
	public static boolean viewAds=true;
	/**
	 * Banner network preference read by addAdView: Amazon first, then MoPub, then AdMob; the same
	 * flags choose the fallback in onAdFailedToLoad.
	 */
	public static boolean viewAmazonAds=true;
	public static boolean viewMoPubAds=true;
	public static boolean viewAdMobAds=false;
	/**
	 * detectSystem clears viewAppBrain outside GooglePlay; initAppBrain alone decides whether
	 * onCreateDefault calls AppBrain.init.
	 */
	public static boolean viewAppBrain=true;
	public static boolean initAppBrain=true;
	/**
	 * Optional billing handler; when null, billing: commands answer 0. It is also resumed in
	 * onResume and destroyed in onDestroy.
	 */
	public MaPayments payments=null;
	
	
	
	/**
	 * Exchanges the two offsets that prepareView stored, so calling it twice restores them.
	 */
	public void fixPXPY(){
		float temp;
		temp = MaApp.px;
		MaApp.px = MaApp.py;
		MaApp.py = temp;
	}
	/**
	 * Same as the six-argument form with -1 for both fake sizes, so the measured display size is
	 * used.
	 */
	public void prepareView(MaApp cp, int wid, int hei, boolean useGL2){
		prepareView( cp, wid,  hei,  useGL2,-1,-1);
	}
	/**
	 * Root layout holding the game view and every banner; null until onCreateDefault creates it,
	 * so prepareView and the ad init methods must run after that.
	 */
	RelativeLayout globalLayout=null;
    public AdLayout amazonAdView=null;
    public com.google.android.gms.ads.AdView adView = null;
    public MoPubView mAdView=null;
    /**
     * Results of the last order command, read through the getters; sAnswer is volatile because
     * getUrlString's worker thread writes it while the game thread polls it.
     */
    public int iAnswer=-1;
    public float fAnswer=-1;
    public volatile String sAnswer="";
    /**
     * Creates at most one banner network here: Amazon when enabled, otherwise MoPub, otherwise
     * AdMob. Other networks come in only through onAdFailedToLoad.
     */
    protected void addAdView(){
		if(viewAds){
			if(viewAmazonAds){
				initAmazon();
            }else{
               if(viewMoPubAds){
                  initMoPub();
               }else{
               	  if(viewAdMobAds) initAdmob();
               }

            }
		}
    }
    
	/**
	 * Sets platform flags in MaApp before orientation is chosen: AppBrain only on GooglePlay, and
	 * TV mode for OUYA, for models whose name begins with AFT, or for any device whose UI mode
	 * reports television.
	 */
	public void detectSystem(){
		if(MaApp.system!=MaSystem.GooglePlay) viewAppBrain=false;
		if(Build.MODEL.startsWith("AFT") || MaApp.subsystem==MaSystem.OUYA ) MaApp.subsystem=MaSystem.TV;
		
		
		
		UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			MaApp.subsystem=MaSystem.TV;
		}		
	}
	/**
	 * Fits a virtual resolution wid by hei onto the screen and records the result in MaApp.
	 * fakeWid and fakeHei, when not -1, replace the measured display size.
	 */
	public void prepareView(MaApp cp, int wid, int hei, boolean useGL2,int fakeWid, int fakeHei){

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated
		
		if(fakeWid!=-1) width=fakeWid;
		if(fakeHei!=-1) height=fakeHei;
		
		
		// Outside TV mode the measured sides are swapped when the screen and the virtual size
		// disagree on portrait versus landscape, so both ratios below compare the same
		// orientation; TV is forced landscape and keeps the measured size.
		if(MaApp.subsystem!=MaSystem.TV){
			if(height>width && hei<wid ){
				int ow=width;
				width=height;
				height=ow;
				
			}else if(height<width && hei>wid ){
				int ow=width;
				width=height;
				height=ow;
			}
		}
		int realwi=width;
		int realhe=height;

		// px and py are offsets, in virtual units, of the virtual area widened or heightened to
		// the screen's aspect ratio. Example: 800 by 480 on a 1280 by 720 screen gives prop1
		// 1.667, prop2 1.778, wx 853 and px (800-853)/2 = -26 after integer division, with py 0; a
		// relatively taller screen instead makes py negative.
		float prop1 = (float)wid/(float)hei;
		float prop2 = (float)width/(float)height;
		
		int px = 0;
		int py = 0;

		if(prop2>=prop1){
			int wx = (int) (wid *prop2/prop1);
			px = (wid-wx)/2;
			py=0;
		}else{
			int wy = (int) (hei * prop1/prop2);
			px = 0;
			py = (hei-wy)/2;
		}
		// Wakelock stays off, and the fixed strategy renders at the possibly swapped screen size
		// rather than the virtual size.
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock = false;
		config.resolutionStrategy=new FixedResolutionStrategy(realwi,realhe);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Publishes sizes, offsets, density and language to static MaApp fields for the game to
		// read.
		MaApp.width=wid;
		MaApp.height=hei;
		MaApp.realwi=realwi;
		MaApp.realhe=realhe;
		MaApp.px=px;
		MaApp.py=py;
		MaApp.xdpi=dm.xdpi;
		MaApp.ydpi=dm.ydpi;
		MaApp.density=dm.density;
		MaApp.locale=Locale.getDefault().getLanguage();

		// The game view is added first so banners added afterwards by addAdView are drawn above
		// it; setContentView comes last, once all children are attached.
		View gameView = initializeForView(cp,config);
        globalLayout.addView(gameView);
		if(viewAds) addAdView();
        setContentView(globalLayout);
	}
	/**
	 * Fixed device IDs that loadAdMobInterestitial adds to every AdMob interstitial request as
	 * test devices.
	 */
	public static String[] getTestDevices(){
	    return new String[] { "4AA3891675403813B5F90B2DEFCEE4F5", "5642C3B558C3500EEAE06D7E7A8B0017"};
	}
	/**
	 * Only the AdMob banner is paused and resumed here; the other ad views get no pause call.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if (adView != null) {adView.pause();}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    if(payments!=null) payments.resume();
	    if (adView != null) {adView.resume();}
	}
	/**
	 * Must run before prepareView: it creates globalLayout and requests the title-less window
	 * feature, which Android only accepts before content is set. TV mode overrides the requested
	 * orientation with landscape. When premium is set and isal finds its class, viewAds is set
	 * true.
	 */
	public void onCreateDefault(int orientation) {
		detectSystem();
		if(MaApp.subsystem==MaSystem.TV) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(orientation);
		if(MaApp.premium && isal()){
			viewAds=true;
		}
    	globalLayout = new RelativeLayout(this);
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);        
        if(initAppBrain) AppBrain.init(this);
    }
    /**
     * Hands the URL to whatever app handles ACTION_VIEW; startActivity throws if none does.
     */
    @Override
    public void openUrl(String open){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
    	startActivity(browserIntent);    	    	
    }
	/**
	 * Returns the current value only; dialogs from ask: change it later on the UI thread, so
	 * callers poll.
	 */
	@Override
	public int getIAnswer() {
		int an=iAnswer;
		return an;
	}
    /**
     * Fetches the URL on a new thread and returns an empty string at once; the body arrives later
     * in sAnswer. Connect and read timeouts are both 3000 ms, lines are joined without separators,
     * and any failure leaves sAnswer empty and shows a toast.
     */
    @Override
    public String getUrlString(final String ur){
    	Thread thread = new Thread(new Runnable(){
    	    @Override
    	    public void run() {
        	        try {
        	            HttpClient client = new DefaultHttpClient();  
        	            HttpGet request = new HttpGet(ur);
        	            HttpParams httpParameters = client.getParams();
        	            // Set the timeout in milliseconds until a connection is established.
        	            int timeoutConnection = 3000;
        	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        	            // Set the default socket timeout (SO_TIMEOUT) 
        	            // in milliseconds which is the timeout for waiting for data.
        	            int timeoutSocket = 3000;
        	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	            HttpResponse response = client.execute(request);
        	            
        	            InputStream in = response.getEntity().getContent(); 
        	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        	            StringBuilder str = new StringBuilder();
        	            // The finally block closes the stream and shuts the client down even if
        	            // reading fails, before the outer catch runs.
        	            try {
        	            String line = null;
        	            while((line = reader.readLine()) != null){
        	                  str.append(line);
        	               }            
        	            } finally {
        	           in.close();
        	           client.getConnectionManager().shutdown();
        	            }
                       sAnswer=str.toString();	    

        	              
        	        } catch (Exception e) {
        	            e.printStackTrace();
        	            sAnswer="";
        	            // toasts can only be shown from the UI thread
        	            runOnUiThread(new Runnable(){public void run(){
        	                Toast.makeText(getApplicationContext(), "Error confirming the code. Try again later.",
        	                        Toast.LENGTH_LONG).show();
        	            }});
        	        }
    	    }
    	});

    	thread.start();  
    	return "";    	
    }
	
	/**
	 * Dispatches one string command from game code. Query commands set iAnswer, fAnswer or sAnswer
	 * right away; view and dialog commands are posted to the UI thread and take effect later.
	 * Unrecognised commands go to actionOrder.
	 */
	@Override
	public void order(final String tail) {
		// Answers the public Pictures directory path, or an empty string when it is unavailable.
		if(tail.equals("getFolder:screenshot")){
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(path!=null) sAnswer=path.getAbsolutePath();
			else sAnswer="";
		}
		else if(tail.startsWith("putIntoGallery:")){
			// Format putIntoGallery:path; the path is the text between the first and second colon,
			// and the media scanner is asked to index that file.
			Msi.log(tail);
			  String s2[] = tail.split("\\:");
			  try{
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				    File f = new File(s2[1]);
				    Uri contentUri = Uri.fromFile(f);
				    mediaScanIntent.setData(contentUri);
				    sendBroadcast(mediaScanIntent);		  
			  }catch(Exception e){
					Msi.log("FAILED TO ADD SCREENSHOT:"+s2[1]);
					e.printStackTrace();
			  }
		} 
		else if(tail.equals("adRefresh")||tail.equals("ads:refresh")){
				// Reloads the Amazon banner only when ads are on, Amazon is preferred, and its
				// view exists but is not visible. A remote AppBrain setting amazon=false triggers
				// failover through onAdFailedToLoad instead; otherwise a reload needs
				// amazonAdEnabled and an earlier load.
				if(viewAds)
				if(viewAmazonAds && amazonAdView!=null)
				if(amazonAdView.getVisibility()!=AdLayout.VISIBLE)
				{
	            String amazon = AppBrain.getSettings().get("amazon", "true");
	            if(amazon!=null && amazon.equals("false")) runOnUiThread(new Runnable(){public void run(){onAdFailedToLoad(null,null);}});
	            else 
	            	if(amazonAdEnabled){
	            		if(amazonAdLoaded==true){
	            		amazonAdView.loadAd(new AdTargetingOptions());
	            		}
	            	}
				}
		}
		else if(tail.equals("getDeviceID")){
			// Derives a small number from the first four characters of ANDROID_ID. The appended
			// 012345 guarantees four characters, and a null ID becomes null012345 by string
			// concatenation. Example: an ID starting 1234 gives 49+50+51*10+52*7 = 973; if the
			// lookup throws, 012345 gives 48+49+500+357 = 954.
			iAnswer=0;
			String deviceId = "";
			try{
				deviceId =  Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
			}catch(Exception e2){
				
			}
			deviceId = "" + deviceId + "012345";
			iAnswer = deviceId.charAt(0)+deviceId.charAt(1) + deviceId.charAt(2)*10+deviceId.charAt(3)*7;
		}
		else if(tail.equals("init")){
			// At startup the same remote amazon=false setting switches straight to the fallback
			// banner.
			if(viewAmazonAds){
			            String amazon = AppBrain.getSettings().get("amazon", "true");
			            if(amazon!=null)
			            	if(amazon.equals("false")) {
			            		runOnUiThread(new Runnable(){public void run(){onAdFailedToLoad(null,null);}});
			            	}
			}
		}
		else if(tail.equals("gc")){
			Msi.log("forceGC");
			System.gc();
		}
	    else if(tail.equals("ads:interstitial:show")){
			// Shows an interstitial only while fewer than interstitialShowTimes have been shown
			// and more than 60 getUnixtime units have passed since the last one. A loaded Amazon
			// ad is preferred and its flag is cleared so it is not shown twice; AdMob is the
			// fallback.
			if(viewAds) runOnUiThread(new Runnable(){public void run(){
				if(viewAds && MaHelper.getUnixtime()-interstitialLastShown>60)
				{
					if(amazonIntLoaded && amazonInterstitialAd!=null && interstitialShown<interstitialShowTimes)
					{
						amazonInterstitialAd.showAd();
						amazonIntLoaded=false;
						interstitialShown++;
						interstitialLastShown=MaHelper.getUnixtime();
					}
					else if(interstitialAdMob!=null && interstitialAdMob.isLoaded() && interstitialShown<interstitialShowTimes){
						
							interstitialAdmobLoading=false; 
							interstitialAdMob.show();
					
							interstitialShown++;
							interstitialLastShown=MaHelper.getUnixtime();
					}

				}}});
		}else if(tail.equals("ads:interstitial:load")){
			// Requests an AdMob interstitial only when initAdMobInterstitial has created one;
			// loadAdMobInterestitial itself skips duplicate requests.
			if(viewAds) runOnUiThread(new Runnable(){public void run(){
				if(interstitialAdMob!=null && viewAds){
					loadAdMobInterestitial();
				}
			}});
		}
		else if(tail.equals("ads:interstitial:admob:show")){
			// Shows the AdMob interstitial directly, counting toward interstitialShowTimes but
			// without the 60 unit spacing check and without updating interstitialLastShown.
			if(viewAds) runOnUiThread(new Runnable(){public void run(){if(viewAds && interstitialAdMob!=null && interstitialAdMob.isLoaded() && interstitialShown<interstitialShowTimes)
					{
						interstitialAdmobLoading=false;
						interstitialAdMob.show();
						interstitialShown++;
					}

				}});
		}else if(tail.equals("ads:interstitial:admob:load")){
			if(viewAds) runOnUiThread(new Runnable(){public void run(){
				if(interstitialAdMob!=null && viewAds){
					loadAdMobInterestitial();
				}
			}});
		}
		else if(tail.equals("ads:remove")){
			// Cleared here on the calling thread so every viewAds check stops ad work at once,
			// before the UI thread destroys the views.
			viewAds=false;
	        runOnUiThread(new Runnable(){public void run(){
	        	viewAmazonAds=false;
	        	amazonAdEnabled=false;
	        	if (amazonAdView != null) {
	        		viewAmazonAds=false;
	        		amazonAdEnabled=false;
	        		amazonAdView.setEnabled(false);
	        		amazonAdView.destroy();
	        		amazonAdView=null;
	        	}
	        	if (adView != null) {
	        		adView.setEnabled(false);
	        		adView.destroy();
	        		adView=null;
	        	}
	        	if (mAdView != null) {
	        		mAdView.setEnabled(false);
	        		mAdView.destroy();
	        		mAdView=null;
	        	}
	        	viewAds=false;
	        }});
		}
		else if(tail.equals("ads:height")){
			// Height of the Amazon banner when it is active, otherwise the AdMob or MoPub height
			// stored at creation, which is 0 if neither was created.
			if(amazonAdEnabled && amazonAdLoaded && amazonAdView!=null) iAnswer=amazonAdView.getHeight();
			else iAnswer=adHeight;
		}
        else if(tail.equals("ads:hide")){
        	// adsHidden makes repeated hide commands do nothing; initAdmob and the Amazon
        	// callbacks also read it so later loads keep ads hidden. Fallback banners are hidden
        	// only when Amazon is not the active network, because onAdLoaded already hides them
        	// otherwise.
        	if(adsHidden==false){
	        	adsHidden=true;    	    
		        runOnUiThread(new Runnable(){public void run(){
	        		hideView(amazonAdView);
	        		if(viewAmazonAds==false || amazonAdEnabled==false ) hideView(adView);
	        		if(viewAmazonAds==false || amazonAdEnabled==false ) hideView(mAdView);
		        }});
        	}
        }
        else if(tail.equals("ads:show")){
        	if(adsHidden==true){
	        	adsHidden=false;
		        runOnUiThread(new Runnable(){public void run(){
		        	// Shows only the active network: the fallbacks when Amazon is off or has
		        	// failed, otherwise Amazon alone.
		        	if(viewAmazonAds==false || amazonAdEnabled==false ) showView(adView);
		        	if(viewAmazonAds==false || amazonAdEnabled==false ) showView(mAdView);
	        		if(viewAmazonAds==true && amazonAdEnabled==true) showView(amazonAdView);
		        }});
        	}
        }else if(tail.equals("adstobottom")||tail.equals("ads:bottom")){
        	if(viewAds){
		        runOnUiThread(new Runnable(){public void run(){		        	
	                // Each call builds fresh params with only bottom and centre rules, replacing
	                // adsParam1 and adsParam2. Amazon keeps its own size, which can differ from
	                // adWidth and adHeight.
	                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
	                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	                if(adView != null) adView.setLayoutParams(params);
	                if(mAdView != null) mAdView.setLayoutParams(params);	            
	                if(amazonAdView != null){
	                	RelativeLayout.LayoutParams ap = new RelativeLayout.LayoutParams(amazonAdWidth, amazonAdHeight);
	                	ap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                	ap.addRule(RelativeLayout.CENTER_HORIZONTAL);
	                	amazonAdView.setLayoutParams(ap);
	                }
		        	}});
        	}
        }
        else if(tail.equals("adstotop") || tail.equals("ads:top")){
        	if(viewAds){
		        runOnUiThread(new Runnable(){public void run(){
	                // Mirror of the bottom case using ALIGN_PARENT_TOP.
	                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
	                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	                if(adView != null) adView.setLayoutParams(params);
	                if(mAdView != null) mAdView.setLayoutParams(params);
	                if(amazonAdView != null){
	                	RelativeLayout.LayoutParams ap = new RelativeLayout.LayoutParams(amazonAdWidth, amazonAdHeight);
	                	ap.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                	ap.addRule(RelativeLayout.CENTER_HORIZONTAL);
	                	amazonAdView.setLayoutParams(ap);
	                }
		        	}});
        	}
        }else if(tail.equals("getdensity")){
        	DisplayMetrics metrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	fAnswer=metrics.density;
        }else if(tail.equals("adheight")){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Size of the AdMob banner only; 0 when it does not exist, and also before it has been
			// laid out.
			if(adView!=null) iAnswer= adView.getHeight();
			else iAnswer=0;
		}else if(tail.equals("adwidth")){
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(adView!=null) iAnswer= adView.getWidth();
			else iAnswer=0;
		}else if(tail.startsWith(">")){
			// sAnswer is set to the literal text empty so the caller can tell a pending fetch from
			// a failed one, which leaves an empty string, and a finished one, which leaves the
			// body.
			sAnswer="empty";
			final AndAppHelper helper=this;
			runOnUiThread(new Runnable(){public void run(){
				helper.getUrlString(tail.substring(1));
			}}); 
		}else if(tail.startsWith(":")){
			// Format :text, shown as a long toast on the UI thread.
			final AndAppHelper helper=this;
			runOnUiThread(new Runnable(){public void run(){
				Toast.makeText(helper.getApplicationContext(), tail.substring(1),Toast.LENGTH_LONG).show();
			}}); 
		}else if(tail.startsWith("#")){
            // Format #|path|subject|text shares the file at path as a JPEG through a chooser;
            // fewer than four parts throws ArrayIndexOutOfBoundsException here.
            String s2[] = tail.split("\\|");
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/jpeg");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, s2[2]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s2[3]);
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+s2[1]));
            startActivity(Intent.createChooser(emailIntent, "Share Via")); 		
		}else if(tail.startsWith("@")){
            // Format @|subject|text, for example @|Hello|Body, sent as plain text without a
            // chooser.
            String s2[] = tail.split("\\|");
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, s2[1]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, s2[2]);
            startActivity(emailIntent); 		
        }else if(tail.startsWith("billing:")){
        	// Forwarded whole to the payments handler, whose answers are copied out right after
        	// its order call returns.
        	if(payments==null){
	        	iAnswer=0;
        	}
        	else{
        		payments.order(tail);
        		iAnswer=payments.iAnswer;
        		sAnswer=payments.sAnswer;
        	}
        }else if(tail.startsWith("ask:")){
        	try{
	        	// Format ask:question:first:second. iAnswer is -1 until the user taps, then 1 for
	        	// the first button and 2 for the second; fewer than four parts gives 0. Colons
	        	// inside the texts split them further.
	        	String s2[] = tail.split("\\:");
	            iAnswer=-1;    
	        	final String question=s2[1];
	            final String answer1=s2[2];
	            final String answer2=s2[3];	            
	        	final AndAppHelper helper=this;
	
	        	runOnUiThread(new Runnable() {
	                public void run() {
	                    AlertDialog.Builder builder = new AlertDialog.Builder(helper );
	                    builder.setMessage(question).setCancelable(false).setPositiveButton(answer1, new DialogInterface.OnClickListener() {
	                               public void onClick(DialogInterface dialog, int id) {
	                                    iAnswer=1;
	                               }
	                           }).setNegativeButton(answer2, new DialogInterface.OnClickListener() {
	                               public void onClick(DialogInterface dialog, int id) {
	                                       iAnswer=2;
	                               }
	                           });
	                    AlertDialog alert = builder.create();
	                    alert.show();			         
	            }   });
        	}catch(Exception e) {
        	iAnswer=0;};
        }else actionOrder(tail);      	
	}
	/**
	 * Hook for subclasses; receives every command order does not recognise and does nothing here.
	 */
	public void actionOrder(String tail){};
	/**
	 * True only when a class named smaliHook can be loaded.
	 */
	protected boolean isal(){
		boolean res=false;
		try{
			Class.forName("smaliHook"); 
			res=true;
		}catch(Exception e){};		
		return res;
	}
	@Override
	public String getSAnswer() {		
		return sAnswer;
	}
	@Override
	public float getFAnswer() {
		return fAnswer;
	}
	/**
	 * Creates and loads the Amazon banner. Example: at density 2.0 an unset size becomes 642 by
	 * 102 pixels. amazonAdEnabled is set before loadAd so a failure callback finds it true and
	 * starts the fallback network.
	 */
	protected void initAmazon(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(amazonAdWidth==-100) {
			amazonAdWidth=(int) (321 * dm.density);
			amazonAdHeight=(int) (51 * dm.density);
		}
        AdRegistration.setAppKey(amazonCode);

        amazonAdView = new AdLayout(this,amazonAdSize);
        amazonAdView.setTimeout(1000);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		amazonAdWidth,amazonAdHeight);
		lp.addRule(adsParam1);
		lp.addRule(adsParam2);
        amazonAdView.setListener(this);
        globalLayout.addView(amazonAdView, lp);
        amazonAdEnabled=true;        
        amazonAdView.loadAd(new AdTargetingOptions());
	}
	/**
	 * True after ads:hide until ads:show; initAdmob and the Amazon callbacks check it before
	 * making a banner visible.
	 */
	private boolean adsHidden=false;
	public final Handler adsHandler=new Handler();
	/**
	 * Creates the AdMob banner on first use. Later calls only make it visible, unless ads are
	 * hidden, and request a new ad.
	 */
	public void initAdmob() {
		if (adView == null) {
            addAdmobView();
        }
	    adView.setVisibility(View.VISIBLE);		
        // Create an ad request.
        AdRequest adRequest =
        new AdRequest.Builder()
            .build()	;		  
        
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        if(adsHidden) hideView(adView);
    }	
	/**
	 * Releases every ad view that exists and the payments handler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
      if (mAdView != null) {
          mAdView.destroy();
      }
      if (adView != null) {
          adView.destroy();
      }
      if (amazonAdView != null) {
          amazonAdView.destroy();
      }
      if(payments!=null) payments.destroy();
  }
	/**
	 * Sizes the AdMob banner as 321 by 51 scaled by density, publishes that into adWidth and
	 * adHeight, and adds it with the initial layout rules; background colour 0 is fully
	 * transparent. initAdmob calls it only while adView is null.
	 */
	public void addAdmobView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adWidth=(int) (321 * dm.density);
		adHeight=(int) (51 * dm.density);
		Gdx.app.log("test","addingAdView");
		adView = new com.google.android.gms.ads.AdView(this);
	    adView.setAdUnitId(adMobCode);
	    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		adView.setBackgroundColor(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		adWidth,adHeight);
        params.addRule(adsParam1);
        params.addRule(adsParam2);
        globalLayout.addView(adView, params);
	}	
	public int watchdogMopub=0;
	/**
	 * Builds and loads the MoPub banner only when none exists; a later fallback call does nothing
	 * and relies on the showView in onAdFailedToLoad.
	 */
	protected void initMoPub(){
		if(mAdView==null){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			adWidth=(int) (321 * dm.density);
			adHeight=(int) (51 * dm.density);
			int width = adWidth;
			int height = adHeight;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width,height);
			params.addRule(adsParam1);
			params.addRule(adsParam2);
			mAdView = new MoPubView(this);
			globalLayout.addView(mAdView, params);
			globalLayout.requestLayout();
	        
	        // On each failure the listener waits 100 ms on the calling thread and retries;
	        // watchdogMopub is never reset, so at most 50 retries happen over the activity's life.
	        mAdView.setOnAdFailedListener(new MoPubView.OnAdFailedListener(){public void OnAdFailed(MoPubView mpv){ watchdogMopub++; 
	        if(watchdogMopub<=50){
	        	try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	mAdView.loadAd();}}});
	
	        mAdView.setAdUnitId(moPubCode);
	        mAdView.loadAd();
		}
    }	
	/**
	 * Synchronous counterpart of ads:remove, to be called on the UI thread; unlike that command it
	 * leaves viewAmazonAds and amazonAdEnabled unchanged.
	 */
	public void removeAds() {
        if (adView != null) {
        	adView.setEnabled(false);

        	adView.destroy();
        	adView=null;
        }
        if (amazonAdView != null) {
        	amazonAdView.setEnabled(false);

        	amazonAdView.destroy();
        	amazonAdView=null;
        }
        if (mAdView != null) {
        	mAdView.setEnabled(false);

        	mAdView.destroy();
        	mAdView=null;
        }
        viewAds=false;
	}
	@Override
	public void onAdCollapsed(Ad arg0) {
		amazonAdLoaded=true;
		
	}
	@Override
	public void onAdDismissed(Ad arg0) {
		amazonAdLoaded=true;
		
	}
	@Override
	public void onAdExpanded(Ad arg0) {
		amazonAdLoaded=true;
		
	}
	public boolean amazonAdLoaded=false;
	public boolean amazonAdEnabled=false;
	/**
	 * Falls back once per enabled period: amazonAdEnabled is cleared here, so repeated failures do
	 * nothing until onAdLoaded or initAmazon sets it again. AdMob wins over MoPub when both are
	 * allowed; an existing fallback view is shown unless ads are hidden, then that network is
	 * initialised. order calls this with null arguments to force the switch.
	 */
	@Override
	public void onAdFailedToLoad(Ad arg0, AdError arg1) {
		  Gdx.app.log("test","FailedToLoadAmazonAds. Trying different network.");
		  amazonAdLoaded=false;
		  if(amazonAdEnabled){			  
			  amazonAdEnabled=false;
			  if(viewAdMobAds){
				  
				  Gdx.app.log("test","ViewingAdMob");
				if(adView != null){
					if(!adsHidden){
						showView(adView);
					}
				}				
				hideView(amazonAdView);
				initAdmob();				
			  }else{
				  if(viewMoPubAds){
					  Gdx.app.log("test","ViewingMoPub");
					if(mAdView != null){Gdx.app.log("test","ViewingMoPub2");}
					if(mAdView != null){
						if(!adsHidden){
							showView(mAdView);
						}}
					hideView(amazonAdView);
					initMoPub();
				  }
				  
			  }		     
		  }
		
	}
	@Override
	public void onAdLoaded(Ad arg0, AdProperties arg1) {
		amazonAdLoaded=true;
		if(amazonAdEnabled==false) {		      
			amazonAdEnabled=true;
		}
			if(adView!=null) hideView(adView);
			if(mAdView!=null) hideView(mAdView);    	
			if(!adsHidden) showView(amazonAdView);
		
	}
	private InterstitialAd amazonInterstitialAd;
	/**
	 * Creates a new Amazon interstitial and starts loading; MyCustomAdListener then sets
	 * amazonIntLoaded or falls back to AdMob.
	 */
	public void initAmazonInterstitial() {
        Gdx.app.log("test","Amazon interestitial: init");
        AdRegistration.setAppKey(amazonCode);
		amazonInterstitialAd = new InterstitialAd(this);		
		amazonInterstitialAd.setListener(new MyCustomAdListener());
		amazonInterstitialAd.loadAd();
	}
	private boolean amazonIntLoaded=false;
	/**
	 * Listener for the Amazon interstitial; onAdLoaded ignores ads other than the current
	 * amazonInterstitialAd.
	 */
	class MyCustomAdListener extends DefaultAdListener {

	    @Override
	    public void onAdLoaded(Ad ad, AdProperties adProperties) {
	        // Ad has loaded successfully
			Gdx.app.log("test","Amazon interestitial: loaded");
	        if (ad == amazonInterstitialAd) {
	            // Cache flag indicating that the interstitial is ready to be shown
	        	amazonIntLoaded=true;
	        }
	    }

	    /**
	     * Failure switches to AdMob by creating a fresh AdMob interstitial, which needs
	     * interstitialAdMobCode set.
	     */
	    @Override
	    public void onAdFailedToLoad(Ad ad, AdError error) {
	        // Ad failed to be loaded
			Gdx.app.log("test","Amazon interestitial: failed, going for adMob");
	        initAdMobInterstitial();
	    }

		/**
		 * Preloads the next Amazon interstitial; amazonIntLoaded was cleared when the previous one
		 * was shown.
		 */
		@Override
		public void onAdDismissed(Ad ad) {
			// for next time
			Gdx.app.log("test","Amazon interestitial: dismissed, loading next one");
			amazonInterstitialAd.loadAd();
			
		}
		
	}
	/**
	 * Both helpers ignore null, so callers can pass views that were never created or were
	 * destroyed; GONE removes the view from layout instead of leaving empty space.
	 */
	public void showView(View v){
		if(v!=null){
			v.setEnabled(true);
			
			v.setVisibility(View.VISIBLE);
		}
	}
	public void hideView(View v){
		if(v!=null){
			v.setEnabled(false);
			
			v.setVisibility(View.GONE);
		}
	}
	/**
	 * Replaces any existing AdMob interstitial and resets the loading flag so the new one starts
	 * loading at once.
	 */
	public void initAdMobInterstitial() {
		Gdx.app.log("test","Admob interstitial: init");
		interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
		interstitialAdMob.setAdUnitId(interstitialAdMobCode);
	    interstitialAdmobLoading=false;
	    loadAdMobInterestitial();
	    
	}	
	/**
	 * interstitialAdmobLoading blocks a second request while one is in flight; the show paths and
	 * initAdMobInterstitial clear it. Requests list the emulator, one fixed ID and getTestDevices
	 * as test devices.
	 */
	public void loadAdMobInterestitial(){

		if(!interstitialAdmobLoading){
		    interstitialAdmobLoading=true;
			Gdx.app.log("test","Admob interstitial: loading");
		    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		    adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		    adRequestBuilder.addTestDevice("C7B5FC93401EF835CDE77E510517D558");
	        String testDevices[] = getTestDevices();
	        for(String s : testDevices) adRequestBuilder.addTestDevice(s);
		    // Start loading the ad in the background.
		    interstitialAdMob.loadAd(adRequestBuilder.build());
		}
	}
	  
	  /**
	   * Interstitial state: interstitialShown counts shows against interstitialShowTimes, default
	   * 2, and interstitialLastShown holds the getUnixtime value of the last spaced show.
	   */
	  com.google.android.gms.ads.InterstitialAd interstitialAdMob;
	  public String interstitialAdMobCode="";
	  boolean interstitialAdmobLoading=false;
	  int interstitialShown=0;
	  public int interstitialShowTimes=2;
	  public long interstitialLastShown=0;
 
 }
