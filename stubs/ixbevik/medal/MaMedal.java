package ixbevik.medal;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the achievements sign-in service, whose code is not in the project. It signs in to
 * nothing and does nothing.
 */
public class MaMedal {

	public void init(Activity activity)
	{
	}

	public void start()
	{
	}

	public void stop()
	{
	}

	public void order(String tail)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
