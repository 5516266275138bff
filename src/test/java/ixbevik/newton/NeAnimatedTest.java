/*
 * Checks that a walk pushed while a hit (pushed with 5) is running leaves the hit current, and
 * that after 40 more updates the same push does switch to walk.
 */
package ixbevik.newton;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class NeAnimatedTest
{
	@BeforeClass
	public static void start()
	{
		// Starting a headless application sets up the Gdx globals the animation code needs, with
		// no window.
		new HeadlessApplication(new ApplicationAdapter(){});
	}

	@Test
	public void lowerPriorityWaitsForTheRunningAnimation()
	{
		NeAnimated a=new NeAnimated(new NeActor(),new TextureAtlas(),"character-test");
		a.pushAnimation("hit",false,false,5);
		a.update();
		a.pushAnimation("walk",false,true);
		assertTrue(a.isCurrentAnimation("hit"));
		for (int i=0;i<40;i++) a.update();
		a.pushAnimation("walk",false,true);
		assertTrue(a.isCurrentAnimation("walk"));
	}
}
