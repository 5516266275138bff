/*
 * Base ApplicationListener with empty lifecycle methods plus static app-wide state: store or
 * platform (system), device class (subsystem), locale, real and game screen sizes with their
 * centring offsets, display metrics and a premium flag. The getMarketUrl methods map system, and
 * for Amazon also subsystem, to a store link. Their conditions are tested top to bottom, and any
 * unmatched system falls through to the final default.
 */
package ixbevik.lib;

import com.badlogic.gdx.ApplicationListener;

public class MaAppEssential implements ApplicationListener {

	public static MaSystem subsystem = MaSystem.PhoneTablet;

	
	public static MaSystem system=MaSystem.GooglePlay;;
	public static String locale;
	
	/**
	 * realwi and realhe hold the real screen size, width and height the game area, and px and py
	 * the offsets set by MaApp.calculatePxy.
	 */
	public static float realwi;
	public static float realhe;
	public static float width;
	public static float height;
	public static float px;
	public static float py;

    public static float density;
    public static float xdpi;
    public static float ydpi;
	public static boolean premium=false;

	@Override
	public void create() {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void render() {
		
	}

	@Override
	public void resize(int arg0, int arg1) {
		
	}

	@Override
	public void resume() {
		
	}
	


	public static String getMarketUrlStart() {
		
		return system==MaSystem.iOS?"http://appstore.com/":
			system==MaSystem.Amazon?"amzn://apps/android?p=":
			system==MaSystem.SlideMe?"sam://details?id=":
			system==MaSystem.SamsungApps?"samsungapps://ProductDetail/":
		       "market://details?id=";
		                
	}

	/**
	 * Developer-page link. iOS is tested first, and Amazon picks its entry by whether subsystem is
	 * TV.
	 */
	public static String getMarketUrlIxbevik() {
		
		return system==MaSystem.iOS?"http://appstore.com/exampledeveloper":
				
			system==MaSystem.Amazon&&subsystem==MaSystem.TV?"amzn://apps/android?p=examplestudio.bricktv&showAll=1":
			system==MaSystem.Amazon&&subsystem!=MaSystem.TV?"amzn://apps/android?p=examplestudio.yukonhd&showAll=1":
			system==MaSystem.SlideMe?"sam://search?q=pub:examplestudio":
			system==MaSystem.SamsungApps?"samsungapps://SellerDetail/SELLER_ID":
			system==MaSystem.NokiaX?"market://details?id=examplestudio.spacebubbles":
		       "https://play.google.com/store/apps/developer?id=ExampleStudio";
		                
	}
	
	
	/**
	 * Same choices as getMarketUrlIxbevik minus the iOS and SamsungApps cases, so those systems
	 * get the final default.
	 */
	public static String getMarketUrlSelf() {
		
		return system==MaSystem.Amazon&&subsystem==MaSystem.TV?"amzn://apps/android?p=examplestudio.bricktv&showAll=1":
			system==MaSystem.Amazon&&subsystem!=MaSystem.TV?"amzn://apps/android?p=examplestudio.yukonhd&showAll=1":
			system==MaSystem.SlideMe?"sam://search?q=pub:examplestudio":
			system==MaSystem.NokiaX?"market://details?id=examplestudio.spacebubbles":
		       "https://play.google.com/store/apps/developer?id=ExampleStudio";
		                
	}
	
}
