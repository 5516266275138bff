package ixbevik.miniworld;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import ixbevik.android.AndPremium;

/**
 * Android start (README, src/main/AndroidManifest.xml): the game at 1280x720 in landscape. Of the
 * orders AndPremium leaves here only ads:height needs an answer: no ads are shown, so 0.
 */
public class AndroidLauncher extends AndPremium {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		prepareView(new CassyApp(this), 1280, 720, false);
	}

	@Override
	public void actionOrder(String tail) {
		if (tail.equals("ads:height")) iAnswer = 0;
	}
}
