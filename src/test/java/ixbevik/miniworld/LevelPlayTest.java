package ixbevik.miniworld;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.physics.box2d.Body;

import ixbevik.FakeGl;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.libese.MaSystem;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeCoin;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NeMotion;
import ixbevik.newton.NeNucleusWheeled;
import ixbevik.newton.NeObject;
import ixbevik.newton.NeProperty;

/**
 * Levels from assets/ played by the whole game on the headless backend, with the keyboard.
 */
public class LevelPlayTest
{
	static HeadlessApplication headless;
	static App app;
	static CassyGame game;
	static HashSet<Integer> down = new HashSet<Integer>();

	static class App extends CassyApp
	{
		App() { super(new DesktopLauncher()); }
		void frame() { screen.update(frame++, 0); screen.render(); }
		CassyGame game() { return (CassyGame)screen; }
	}

	@BeforeClass
	public static void start()
	{
		HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
		c.preferencesDirectory = ".prefs-test/";
		headless = new HeadlessApplication(new ApplicationAdapter(){}, c);
		Gdx.gl = Gdx.gl20 = FakeGl.create();
		Gdx.input = new MockInput() { @Override public boolean isKeyPressed(int key) { return down.contains(key); } };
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
		for (long end = System.currentTimeMillis() + 20000; (!"mainscreen".equals(game.round) || game.pause > 0) && System.currentTimeMillis() < end;)
			app.frame();
	}

	@AfterClass
	public static void stop()
	{
		headless.exit();
		MaApp.subsystem = MaSystem.PhoneTablet;
		MaApp.prefix = "";
	}

	/** Opens the level and dismisses its start dialog with jump. */
	static void open(String level)
	{
		game.execute(null, "level-" + level, 0);
		for (int i = 0; i < 40; i++) app.frame();
		down.add(Keys.F);
		for (int i = 0; i < 3; i++) app.frame();
		down.clear();
	}

	/** Opens the level and walks right until the level ends. */
	static void walkRight(String level)
	{
		open(level);
		down.add(Keys.RIGHT);
		for (int i = 0; i < 1800 && game.state.status != MsiStatus.FinishedSuccess && game.state.status != MsiStatus.FinishedFailure; i++) app.frame();
		down.clear();
	}

	@Test
	public void theCharacterReachesTheExitAndGetsTheFinishScreen()
	{
		walkRight("b1");
		assertEquals(MsiStatus.FinishedSuccess, game.state.status);
		assertTrue(game.state.score > 0);
		// the star thresholds of b1: 40% of its 310 coins
		assertEquals("124", ((MaText)game.specialElements.get("_star1value")).label.getText().toString());
	}

	/**
	 * b1 asks for 310 of its 312 coins: the character stops under each coin in turn and jumps,
	 * then walks to the exit and wins the third star.
	 */
	@Test
	public void jumpingUnderEveryCoinOfB1WinsTheThirdStar()
	{
		open("b1");
		NeCharacter c = game.elements.characters.get(0);
		for (int x = 0; x < 3000; x += 20)
		{
			boolean under = false;
			for (NeCoin coin : game.elements.coins) under |= coin.getX() < x + 20 && coin.getX() + coin.getWidth() > x;
			if (!under) continue;
			down.add(Keys.RIGHT);
			for (int i = 0; i < 300 && c.getX() + c.getWidth() / 2 < x + 10; i++) app.frame();
			down.clear();
			for (int i = 0; i < 20; i++) app.frame();
			down.add(Keys.F);
			for (int i = 0; i < 3; i++) app.frame();
			down.clear();
			for (int i = 0; i < 60; i++) app.frame();
		}
		down.add(Keys.RIGHT);
		for (int i = 0; i < 1800 && game.state.status != MsiStatus.FinishedSuccess; i++) app.frame();
		down.clear();
		assertEquals(MsiStatus.FinishedSuccess, game.state.status);
		assertEquals("310", ((MaText)game.specialElements.get("_star3value")).label.getText().toString());
		assertTrue(game.state.score + " coins", game.state.score >= 310);
	}

	/**
	 * Four players with the settings of a first start (players 2 to 4 "Off"), 2 and 3 then set to
	 * Auto on the controller page: the keyboard and the on-screen mapping go to players 1 and 2,
	 * none is left for 3. The players without a device stand still, and the exit gives the ranking.
	 */
	@Test
	public void fourPlayersWithTwoDevicesReachTheRanking()
	{
		game.execute(null, "setplayers4", 0);
		game.execute(null, "screen-options3", 0);
		game.execute(null, "player2controller", 0);
		game.execute(null, "player3controller", 0);
		try
		{
			walkRight("b1");
			assertEquals(MsiStatus.FinishedSuccess, game.state.status);
			assertEquals(-1, game.players[2].controllerNumber);
			assertTrue(game.elements.characters.get(2).getX() < 200 && game.elements.characters.get(3).getX() < 200);
			assertNotNull(game.specialElements.get("_crown"));
			// players 3 and 4 tie at 0 coins, and each face still gets a column of its own
			HashSet<Float> columns = new HashSet<Float>();
			for (int i = 1; i <= 4; i++) columns.add(game.specialElements.get("_face" + i).getX());
			assertEquals(4, columns.size());
		}
		finally
		{
			game.execute(null, "setplayers1", 0);
		}
	}

	/**
	 * Music level 8 with no track loaded before it (music switched off): it loads, and its beat
	 * images pulse from the track's start on (music/80.txt at 0 s: scale 2, 65.txt at 1 s: 1.5).
	 */
	@Test
	public void musicLevel8PulsesItsBeatsFromTheTracksStart()
	{
		app.music = null;
		game.execute(null, "level-m8", 0);
		for (int i = 0; i < 100 && (game.m8 == null || game.m8.startframe <= 0); i++) app.frame();
		MaImage beat = game.m8.beatImages.get(0);
		assertEquals(2f, beat.getScaleX(), 0);
		for (int i = 0; i < 60; i++) app.frame();
		assertEquals(1.5f, beat.getScaleX(), 0);
	}

	/**
	 * Each of the 16 character types starts level 1 with its shipped skeleton, and the skinned ones
	 * (8, 9, 11-15) wear their own costume.
	 */
	@Test
	public void everyCharacterStartsTheLevelInItsSkin()
	{
		try
		{
			for (int type = 0; type < 16; type++)
			{
				game.cstate.characterType[0] = type;
				game.execute(null, "level-l1", 0);
				for (int i = 0; i < 40; i++) app.frame();
				String skin = game.selectCharacterSkin("", 0);
				assertEquals("type " + type, skin, game.elements.characters.get(0).animated.skeleton.getSkin().getName());
			}
		}
		finally
		{
			game.cstate.characterType[0] = 0;
		}
	}

	/**
	 * Every level the level-select pages offer opens with its character, a boss level with its boss,
	 * and a level that is not timed with coins placed for three stars.
	 */
	@Test
	public void everyLevelOnTheSelectPagesOpensWithItsCharacter()
	{
		TreeSet<String> codes = new TreeSet<String>();
		for (int page = 1; page <= 10; page++)
		{
			Matcher m = Pattern.compile("\"level-([a-z][0-9]+)\"").matcher(Gdx.files.internal("interface/selectlevel" + page + ".svg").readString());
			while (m.find()) codes.add(m.group(1));
		}
		assertEquals(115, codes.size());
		for (String code : codes)
		{
			game.execute(null, "level-" + code, 0);
			for (int i = 0; i < 3; i++) app.frame();
			assertTrue(code, game.elements.characters.size > 0);
			if (game.isBossLevel())
			{
				boolean boss = false;
				for (NeMotion n : game.elements.motions) boss |= n instanceof NeMotionBoss && n.actor instanceof NeMonster;
				assertTrue(code + " has its boss", boss);
			}
			int coins = 0;
			for (NeCoin c : game.elements.coins) coins += c.getValue();
			if (game.state.episode != 't') assertTrue(code + ": " + coins + " of " + game.getCoinsPerStar(), coins >= game.getCoinsPerStar());
		}
	}

	/** l20's wind phases (onload:level:randomWind1) change the wind within seconds of play. */
	@Test
	public void theWindBlowsInAWindyLevel()
	{
		open("l20");
		for (int i = 0; i < 180 && game.cstate.windx == 0 && game.cstate.windy == 0; i++) app.frame();
		assertTrue(game.cstate.windx != 0 || game.cstate.windy != 0);
	}

	/** The cake in l20 bounces a character that drops onto it well above its own drop height. */
	@Test
	public void theCakeOfL20BouncesTheCharacterUp()
	{
		open("l20");
		// l20's wind is stilled, so that only the cake lifts the character
		game.cstate.levelWind = 0;
		game.cstate.windx = game.cstate.windy = 0;
		NeObject cake = null;
		for (NeObject o : game.elements.objects) if (o.properties.contains(NeProperty.BouncyBall)) cake = o;
		NeCharacter c = game.elements.characters.get(0);
		float top = cake.getY() + cake.getHeight(), high = 0;
		float dx = (cake.getX() + cake.getWidth() / 2 - c.getCenterX()) / MaPhys.multiplier, dy = (top + 60 - c.getY()) / MaPhys.multiplier;
		for (Body b : new Body[] { c.nucleus.body, ((NeNucleusWheeled)c.nucleus).wheel })
			b.setTransform(b.getPosition().x + dx, b.getPosition().y + dy, 0);
		for (int i = 0; i < 60; i++)
		{
			app.frame();
			high = Math.max(high, c.getY() - top);
		}
		assertTrue(high + " px above the cake", high > 170);
	}

	/** With 500 stars the characters screen unlocks every character, each lock fading in turn. */
	@Test
	public void theCharactersScreenUnlocksEveryCharacterInTurn()
	{
		Gdx.app.getPreferences("caprogress1").putLong("e-1-allstars", 500).flush();
		game.execute(null, "screen-characters", 0);
		for (int i = 0; i < 600; i++) app.frame();
		for (int i = 2; i < 16; i++) assertEquals("lock " + i, 0, game.specialElements.get("_lock" + i).getColor().a, 0.01f);
	}

	@Test
	public void aCharacterFallingIntoAPitFailsTheLevel()
	{
		walkRight("h1");
		assertEquals(MsiStatus.FinishedFailure, game.state.status);
		assertTrue(game.elements.characters.get(0).isDead);
	}
}
