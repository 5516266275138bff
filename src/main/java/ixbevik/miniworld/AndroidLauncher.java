package ixbevik.miniworld;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import ixbevik.android.AndPremium;
import ixbevik.android.MaPayments;

/**
 * Android start (README, src/main/AndroidManifest.xml): the game at 1280x720 in landscape, with the
 * billing service for the billing orders. Of the orders AndPremium leaves here only ads:height needs
 * an answer: no ads are shown, so 0.
 */
public class AndroidLauncher extends AndPremium {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payments = new MaPayments();
		onCreateDefault(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		prepareView(new CassyApp(this), 1280, 720, false);
	}

	@Override
	public void actionOrder(String tail) {
		if (tail.equals("ads:height")) iAnswer = 0;
	}
}
