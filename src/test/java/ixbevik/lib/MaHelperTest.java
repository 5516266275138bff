/*
 * Checks three helpers. rand(0,3) must produce each value 0 to 3 over 1000 draws. getInt gives 0
 * for text and null. calculatePxy offsets the game area along whichever axis the screen has room
 * to spare.
 */
package ixbevik.lib;

import static org.junit.Assert.*;

import org.junit.Test;

public class MaHelperTest
{
	@Test
	public void randIncludesBothEnds()
	{
		boolean[] seen=new boolean[4];
		for (int i=0;i<1000;i++)
		{
			int r=MaHelper.rand(0,3);
			assertTrue(r>=0 && r<=3);
			seen[r]=true;
		}
		for (boolean b : seen) assertTrue(b);
	}

	@Test
	public void getIntReadsFragmentsAndGivesZeroForTheRest()
	{
		assertEquals(12,MaHelper.getInt(" 12"));
		assertEquals(0,MaHelper.getInt("abc"));
		assertEquals(0,MaHelper.getInt(null));
	}

	@Test
	public void calculatePxyCentresTheGameOnEitherAxis()
	{
		MaApp.width=800;
		MaApp.height=480;
		MaApp.realwi=1280;
		MaApp.realhe=720;
		MaApp.calculatePxy();
		// 1280x720 over 800x480 scales by 1.5, leaving 80 screen pixels across, so 80/1.5/2 ≈ 26.7
		// game units each side, checked as -26. 1024x768 scales by 1.28, and (768-614.4)/1.28/2 =
		// 60.
		assertEquals(-26,MaApp.px,0);
		assertEquals(0,MaApp.py,0);
		MaApp.realwi=1024;
		MaApp.realhe=768;
		MaApp.calculatePxy();
		assertEquals(0,MaApp.px,0);
		assertEquals(-60,MaApp.py,0);
	}
}
