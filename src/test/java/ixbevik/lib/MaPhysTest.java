/*
 * With multiplier 50, a circle at game point (100,200) starts at world (2,4). Thirty ticks of 1/60
 * s, half a second under gravity -10, leave x the same and y lower. dispose then clears the static
 * world.
 */
package ixbevik.lib;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

public class MaPhysTest
{
	@Test
	public void bodySitsAtGamePositionOverMultiplierAndFalls()
	{
		MaPhys.multiplier=50;
		MaPhys phys=new MaPhys(0,-10,true);
		try
		{
			Body b=phys.addCircle(100,200,10,1);
			assertEquals(2,b.getPosition().x,1e-6);
			assertEquals(4,b.getPosition().y,1e-6);
			for(int i=0;i<30;i++) phys.tick(1/60f,8,3);
			assertEquals(2,b.getPosition().x,1e-6);
			assertTrue(b.getPosition().y<3.9f);
		}
		finally
		{
			phys.dispose();
		}
		assertNull(MaPhys.world);
	}
}
