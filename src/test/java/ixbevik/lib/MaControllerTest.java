/*
 * Checks MaController's per-frame press counting, gamepad pickup and custom axis maps by replacing
 * Gdx.app and Gdx.input with proxies that read this class's key, button and axis collections. Each
 * test changes those collections, runs fullupdate or check, and reads counts back. setUp swaps the
 * globals in before each test and tearDown puts the earlier ones back, so other test classes see
 * them unchanged.
 */
package ixbevik.lib;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;

public class MaControllerTest
{
	/**
	 * Key codes the proxied Input reports as pressed; tests add and clear them between updates.
	 */
	HashSet<Integer> keys=new HashSet<Integer>();
	/**
	 * Button indices the proxied pad reports as pressed.
	 */
	HashSet<Integer> buttons=new HashSet<Integer>();
	/**
	 * Axis values by axis index for the proxied pad; an index with no entry reads as 0.
	 */
	HashMap<Integer,Float> axes=new HashMap<Integer,Float>();
	/**
	 * The globals found before each test, restored in tearDown.
	 */
	Application app;
	Input input;

	/**
	 * Builds a proxy of interface c. hashCode and equals work by identity, so the proxy can sit in
	 * collections and be found by removeValue with identity. Every other method is answered by f
	 * from the method name and arguments.
	 */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> c,java.util.function.BiFunction<String,Object[],Object> f)
	{
		return (T)Proxy.newProxyInstance(c.getClassLoader(),new Class<?>[]{c},(p,m,a)->m.getName().equals("hashCode")?System.identityHashCode(p)
				:m.getName().equals("equals")?p==a[0]:f.apply(m.getName(),a));
	}

	@Before
	public void setUp()
	{
		app=Gdx.app;
		input=Gdx.input;
		// Only getType is answered, as HeadlessDesktop; other calls get null from f.
		Gdx.app=proxy(Application.class,(n,a)->n.equals("getType")?Application.ApplicationType.HeadlessDesktop:null);
		// isKeyPressed looks up its boxed key code argument in keys.
		Gdx.input=proxy(Input.class,(n,a)->n.equals("isKeyPressed")?keys.contains(a[0]):null);
	}

	@After
	public void tearDown()
	{
		Gdx.app=app;
		Gdx.input=input;
	}

	// The devices of an Amazon TV (NePlatformerGame.setupController, on-screen aside).
	@Test
	public void keyPressAndReleaseCountFrames()
	{
		MaController c=new MaController(null);
		c.addController(MaControllerType.FireTVRemote);
		c.addController(MaControllerType.Keyboard);
		assertTrue(c.getButton(MaControllerKey.A)<0);

		// While F is held the count rises once per fullupdate, giving 1 and then 2. After release
		// it reads 0 for one update, then goes negative again.
		keys.add(Keys.F);
		c.fullupdate(null);
		assertEquals(1,c.getButton(MaControllerKey.A));
		assertEquals(1,c.getButton(MaControllerKey.A,1));
		assertTrue(c.getButton(MaControllerKey.A,0)<0);
		c.fullupdate(null);
		assertEquals(2,c.getButton(MaControllerKey.A));

		keys.clear();
		c.fullupdate(null);
		assertEquals(0,c.getButton(MaControllerKey.A));
		c.fullupdate(null);
		assertTrue(c.getButton(MaControllerKey.A)<0);

		// the remote's select is A too
		keys.add(Keys.CENTER);
		// Keys.CENTER starts a fresh count at 1, the same as F would.
		c.fullupdate(null);
		assertEquals(1,c.getButton(MaControllerKey.A));
		// a player with no device
		assertEquals(-1,c.getButton(MaControllerKey.A,-1));
	}

	/**
	 * With the library's argument order, the codes 0 to 19 put the left stick's X and Y on axes 0
	 * and 1 and button A on index 4, which are what the tests below press. The braces make an
	 * anonymous subclass.
	 */
	ControllerMapping map=new ControllerMapping(0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19){};
	/**
	 * getButton reads buttons, getAxis reads axes with 0 for unset indices, and getMapping returns
	 * map; anything else gets null.
	 */
	Controller pad=proxy(Controller.class,(n,a)->n.equals("getMapping")?map:n.equals("getButton")?buttons.contains(a[0])
			:n.equals("getAxis")?axes.getOrDefault(a[0],0f):null);

	@Test
	public void connectedGamepadIsAddedOnceWithItsButtonsAndStick()
	{
		MaController c=new MaController(null);
		c.addController(MaControllerType.Keyboard);
		// Adding to Controllers' shared list lets fullupdate find the pad. The finally block
		// removes it by identity so later tests don't see it.
		Controllers.getControllers().add(pad);
		try
		{
			buttons.add(4);
			axes.put(1,-1f);	// left stick pushed up
			// Two updates: the pad must be added only once, and A reaches 2 because button 4 is
			// held through both.
			c.fullupdate(null);
			c.fullupdate(null);
			assertEquals(2,c.mappings.size);
			assertEquals(MaControllerType.Generic,c.mappings.get(1).type);
			assertEquals(2,c.getButton(MaControllerKey.A));
			// The stick's -1 (up) reads above 0.2 on Axis1UD, so the value comes back with its
			// sign turned.
			assertTrue(c.getAxis(MaControllerKey.Axis1UD)>0.2f);
			// A held push clicks once: the second call, with no update in between, is false.
			assertTrue(c.getAxisClickHigh(MaControllerKey.Axis1UD));
			assertFalse(c.getAxisClickHigh(MaControllerKey.Axis1UD));
		}
		finally
		{
			Controllers.getControllers().removeValue(pad,true);
		}
	}

	// A player's own map of a stick direction (type 3), as jump: pressed only while pushed that way.
	@Test
	public void customAxisMapIsPressedWhilePushed()
	{
		MaController c=new MaController(null);
		// The pad is passed in directly, and check reads its axis at each call with no fullupdate
		// between the axis changes.
		c.addController(MaControllerType.Generic,pad);
		MaControllerCustomMap jump=new MaControllerCustomMap();
		jump.type=3;
		jump.buttonCode=0;
		jump.direction=-1;
		assertTrue(jump.check(c)<0);
		axes.put(0,-1f);
		assertEquals(1,jump.check(c));
		axes.put(0,0f);
		assertEquals(0,jump.check(c));
	}
}
