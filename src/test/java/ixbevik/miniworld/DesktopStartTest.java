package ixbevik.miniworld;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ixbevik.FakeGl;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaControllerMapping;
import ixbevik.lib.MaControllerType;
import ixbevik.lib.MaInImage;
import ixbevik.libese.MaSystem;

/**
 * The desktop start (DesktopLauncher's settings and handler) on the headless backend, reading
 * assets/ as the desktop start does: the working folder's bin/ and the class path.
 */
public class DesktopStartTest
{
	static HeadlessApplication headless;
	static App app;
	static CassyGame game;

	static class App extends CassyApp
	{
		App() { super(new DesktopLauncher()); }
		CassyGame game() { return (CassyGame)screen; }
	}

	/** A finger that is down or up at (x,y), in screen coordinates. */
	static class Finger extends MockInput
	{
		boolean down;
		int x, y;
		@Override public boolean justTouched() { return down; }
		@Override public boolean isTouched() { return down; }
		@Override public int getX() { return x; }
		@Override public int getY() { return y; }
	}

	@BeforeClass
	public static void start()
	{
		HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
		c.preferencesDirectory = ".prefs-test/";	// a first run, whatever the machine's own game saved
		headless = new HeadlessApplication(new ApplicationAdapter(){}, c);
		Gdx.gl = Gdx.gl20 = FakeGl.create();
		Gdx.app.getPreferences("capref").clear();
		Gdx.app.getPreferences("caprogress1").clear();
		MaApp.width = MaApp.realwi = 1280;
		MaApp.height = MaApp.realhe = 720;
		MaApp.subsystem = MaSystem.Desktop;
		MaApp.locale = "en";
		app = new App();
		app.create();
		app.resize(1280, 720);
		game = app.game();
		// the atlases load on the asset manager's thread; then the main screen waits its pause out
		for (long end = System.currentTimeMillis() + 20000; (!game.round.equals("mainscreen") || game.pause > 0) && System.currentTimeMillis() < end;)
			app.render();
	}

	@AfterClass
	public static void stop()
	{
		headless.exit();
		MaApp.subsystem = MaSystem.PhoneTablet;
		MaApp.prefix = "";
	}

	@Test
	public void theGameLoadsToTheMainScreenAndPlayOpensTheFirstWorld()
	{
		assertEquals("mainscreen", game.round);
		Actor play = null;
		for (Actor a : game.curIntGroup.getChildren())
			if (a instanceof MaInImage && "screen-selectlevel1".equals(((MaInImage)a).click)) play = a;
		Vector2 c = play.localToStageCoordinates(new Vector2(play.getWidth() / 2, play.getHeight() / 2));
		// the first main screen opens a book over the menu, which fades out after 130 frames
		for (long end = System.currentTimeMillis() + 20000; game.stage.hit(c.x, c.y, true) != play && System.currentTimeMillis() < end;)
			app.render();
		Vector2 v = game.stage.stageToScreenCoordinates(c.cpy());
		Finger f = new Finger();
		f.x = (int)v.x;
		f.y = (int)v.y;
		Gdx.input = f;
		f.down = true;
		app.render();
		f.down = false;
		for (int i = 0; i < 5; i++) app.render();
		assertEquals("selectlevel1", game.round);
	}

	/**
	 * Players on automatic take one pad each first, then the keyboard; a later choice does not take
	 * back what an earlier one gave.
	 */
	@Test
	public void automaticPlayersTakeOnePadEachBeforeTheKeyboard()
	{
		game.controller.mappings.clear();
		for (MaControllerType t : new MaControllerType[]{MaControllerType.Keyboard, MaControllerType.OnScreen, MaControllerType.Generic, MaControllerType.Generic})
		{
			MaControllerMapping m = new MaControllerMapping();
			m.type = t;
			game.controller.mappings.add(m);
		}
		game.multiplayer = 3;
		game.players[0].type = game.players[1].type = game.players[2].type = -1;
		game.autoControllerNumbers();
		assertEquals(2, game.players[0].controllerNumber);
		assertEquals(3, game.players[1].controllerNumber);
		assertEquals(0, game.players[2].controllerNumber);
	}

	/** Closing the game while its sounds still load waits for the loader before freeing them. */
	@Test
	public void closingWhileTheSoundsLoadWaitsForTheLoader()
	{
		final App closing = new App();
		closing.loader = closing.new SoundLoader();
		new Thread(new Runnable() {
			public void run() {
				try { Thread.sleep(200); } catch (InterruptedException e) {}
				closing.loader.run();
			}
		}).start();
		closing.dispose();
		assertTrue(closing.loader.finished);
	}
}
