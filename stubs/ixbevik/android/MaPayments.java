package ixbevik.android;

import android.content.Intent;

/**
 * Stand-in for the billing service (in-app purchases), whose code is not in the project. Every
 * order answers unpaid: iAnswer=0, sAnswer="".
 */
public class MaPayments {

	public int iAnswer=0;
	public String sAnswer="";

	public void order(String tail)
	{
		iAnswer=0;
		sAnswer="";
	}

	// the result is never a purchase, so it is left to the activity
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
