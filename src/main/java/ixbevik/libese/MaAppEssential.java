/*
 * Holds static screen metrics and the selected store and device type, and derives composite device
 * tests and store link prefixes from them. isSystem and the three URL methods read only the static
 * system and subsystem. The listener callbacks are empty.
 */
package ixbevik.libese;

import com.badlogic.gdx.ApplicationListener;

public class MaAppEssential implements ApplicationListener {

	static public float density;

	static public float width;
	static public float height;
	static public float px;
	static public float py;
	static public float realwi;
	static public float realhe;
	static public float ydpi;
	static public float xdpi;
	static public String locale;
	static public boolean premium;	

	/**
	 * Defaults until assigned; every decision below reads these two values.
	 */
	public static MaSystem system = MaSystem.GooglePlay;
	public static MaSystem subsystem = MaSystem.PhoneTablet;


	public static boolean isSystem(MaSystem test){
		boolean result = false;

		// A direct match on either value wins. Otherwise three composite values are derived:
		// TouchBased is true unless Desktop or TV matches, and each TV-store value needs both its
		// store and TV. The recursion ends because the inner tests are plain values.
		if (system==test || subsystem == test) result = true;

		else if (test==MaSystem.TouchBased){
			result = true;
			if (isSystem(MaSystem.Desktop)) result = false;
			if (isSystem(MaSystem.TV)) result = false;
		}

		else if (test == MaSystem.FireTV){
			result = true;
			if (!isSystem(MaSystem.Amazon) || !isSystem(MaSystem.TV)){
				result = false;
			}
		}

		else if (test == MaSystem.AndroidTV){
			result = true;
			if (!isSystem(MaSystem.GooglePlay) || !isSystem(MaSystem.TV)){
				result = false;
			}
		}

		return result;

	}


	/**
	 * All six lifecycle callbacks are empty, so an instance does nothing each frame.
	 */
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
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	/**
	 * Returns only a prefix that a package id is appended to. Desktop is checked on both values
	 * and falls back to a web page; everything else unmatched gets the market scheme.
	 */
	public static String getMarketUrlStart(){
		if (system == MaSystem.iOS){
			return "http://appstore.com/";
		}else if (system == MaSystem.Amazon){
			return "amzn://apps/android?p=";
		}else if (system == MaSystem.SlideMe){
			return "sam://details?id=";
		}else if (system == MaSystem.SamsungApps){
			return "samsungapps://ProductDetail/";
		}else if (system == MaSystem.Desktop || subsystem == MaSystem.Desktop){
			return "https://play.google.com/store/apps/details?id=";
		}else {
			return "market://details?id=";
		}
	}

	/**
	 * Points to the publisher's listing rather than one app, except where a specific package id is
	 * returned.
	 */
	public static String getMarketUrlIxbevik(){
		if (system == MaSystem.iOS){
			return "http://appstore.com/sampledev";

		}else if (system == MaSystem.Amazon && subsystem == MaSystem.TV){
			return "amzn://apps/android?p=sampledev.bricktv&showAll=1";
		}else if (system == MaSystem.Amazon && subsystem != MaSystem.TV){
			return "amzn://apps/android?p=sampledev.yukonhd&showAll=1";
		}else if (system == MaSystem.SlideMe){
			return "sam://search?q=pub:sampledev";
		}else if (system == MaSystem.SamsungApps){
			return "samsungapps://SellerDetail/SELLER_ID";

		}else if (system == MaSystem.NokiaX){
			return "market://details?id=sampledev.spacebubbles";
		}else{
			return "https://play.google.com/store/apps/developer?id=SampleDev";
		}
	}


	public static String getMarketUrlSelf(){
		// Same TV and non-TV split as getMarketUrlIxbevik. All other systems, including iOS, fall
		// through to the web page.
		if (system == MaSystem.Amazon && subsystem == MaSystem.TV){
			return "amzn://apps/android?p=sampledev.bricktv&showAll=1";
		}else if (system == MaSystem.Amazon && subsystem != MaSystem.TV){
			return "amzn://apps/android?p=sampledev.yukonhd&showAll=1";
		}else if (system == MaSystem.SlideMe){
			return "sam://search?q=pub:sampledev";
		}else if (system == MaSystem.NokiaX){
			return "market://details?id=sampledev.spacebubbles";
		}else{
			return "https://play.google.com/store/apps/developer?id=SampleDev";
		}
	}
}
