/*
 * Runs CassyGame on the headless backend with FakeGl. start builds one TestGame and one
 * CassyLevelLoader for the class. level() rebuilds the elements and resets state before each test,
 * so objects from one test don't reach the next. The tests cover which flags unloadLevel clears,
 * how checkChallenge reads each level's stat, and a camel, built through the loader, carrying a
 * character over 60 updates.
 */
package ixbevik.miniworld;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

import ixbevik.FakeGl;
import ixbevik.lib.MaApp;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.newton.NeActor;
import ixbevik.newton.NeAnimated;
import ixbevik.newton.NeCharacter;
import ixbevik.newton.NeLevelLoader;
import ixbevik.newton.NeMonster;
import ixbevik.newton.NePlatformerElements;

/**
 * The game's own state, challenge rules and desert setup, on the headless backend.
 */
public class CassyGameTest
{
	/**
	 * Built once in start and shared by all tests.
	 */
	static TestGame game;
	static NeLevelLoader loader;

	/**
	 * Returns an empty TextureAtlas for every animation so no atlas file is read, and adds a way
	 * to mark a level done.
	 */
	static class TestGame extends CassyGame
	{
		TestGame() { super(new MaApp(null)); }
		@Override public TextureAtlas getAnimationAtlas(String anim) { return new TextureAtlas(); }
		/**
		 * Saves a status for that level of episode 'l'. checkChallenge needs this before a
		 * challenge can pass, as level 3, left unsaved, shows.
		 */
		void unlockChallenge(int level) { leveldata.saveLevelStatus('l',level,3); }
	}

	@BeforeClass
	public static void start()
	{
		// The application object isn't kept; only the Gdx globals it sets are used.
		new HeadlessApplication(new ApplicationAdapter(){});
		Gdx.gl=Gdx.gl20=FakeGl.create();
		// The locale is set before the game is built.
		MaApp.locale="en";
		game=new TestGame();
		loader=new CassyLevelLoader(game);
		// the test skeleton (stand, walk) stands for the character's and the camel's
		SkeletonData sd=new NeAnimated(new NeActor(),new TextureAtlas(),"character-test").sd;
		NeAnimated.sdatacache.put("character-mini",sd);
		NeAnimated.sdatacache.put("camel",sd);
	}

	@Before
	public void level()
	{
		// Order matters. The old elements are disposed before being replaced, and start(game)
		// links the new ones to the game. State is then cleared and set to InGame with no pause,
		// so updates take effect at once.
		game.setup();
		game.clearArrays();
		game.elements.dispose();
		game.elements=new NePlatformerElements();
		game.elements.start(game);
		game.state.clear();
		game.state.status=MsiStatus.InGame;
		game.pause=0;
	}

	@Test
	public void unloadingALevelResetsItsFlagsAndKeepsDifficultyAndCharacters()
	{
		game.cstate.difficulty=1;
		game.cstate.characterType[2]=7;
		// Each word is one action; together they set the level flags, wind and rain count checked
		// below.
		for (String c : "level:rain level:sand level:leaves level:randomWind1 rain:end level:dark level:darkish character:dark background:sunset".split(" "))
			game.action(c);
		game.cstate.diamonds=game.cstate.stamps=1;
		game.unloadLevel();
		CassyState s=game.cstate;
		// Difficulty and character choices belong to the player and survive unloading a level.
		assertEquals(1,s.difficulty);
		assertEquals(7,s.characterType[2]);
		assertFalse(s.levelRain || s.levelSand || s.levelLeaves || s.levelDark || s.levelDarkish || s.characterDark || s.backgroundSunset);
		assertEquals(0,s.levelWind+s.rainEnds+s.diamonds+s.stamps);
	}

	/**
	 * l1 never go left, l2 no spells, l16 diamond and stamp; l3 is not unlocked.
	 */
	@Test
	public void challengePassesOrFailsOnTheStatsItReads()
	{
		game.unlockChallenge(1);
		game.unlockChallenge(2);
		game.unlockChallenge(16);
		game.state.level=1;
		assertTrue(game.checkChallenge());
		game.elements.stats.wentLeft=true;
		assertFalse(game.checkChallenge());
		// Stats are not cleared when state.level changes: wentLeft stays true here while level 2
		// still passes, so each level reads only its own stat.
		game.state.level=2;
		assertTrue(game.checkChallenge());
		game.elements.stats.hit1=true;
		assertFalse(game.checkChallenge());
		// Level 16 fails with diamonds alone and passes once stamps is also 1.
		game.state.level=16;
		game.cstate.diamonds=1;
		assertFalse(game.checkChallenge());
		game.cstate.stamps=1;
		assertTrue(game.checkChallenge());
		game.state.level=3;
		assertFalse(game.checkChallenge());
	}

	/**
	 * Puts the name and an optional title into the loader's attributes, then creates the element
	 * in the box x, y, wi, he. The title is the key later looked up in elements.named.
	 */
	static void create(String name, String title, float x, float y, float wi, float he)
	{
		HashMap<String,String> a=new HashMap<String,String>();
		a.put("name",name);
		if (title!=null) a.put("title",title);
		loader.create(x,y,wi,he,0,a);
	}

	@Test
	public void aCamelCarriesTheCharacterThatLandsOnIt()
	{
		HashMap<String,String> floor=new HashMap<String,String>();
		floor.put("color","#000000");
		// A black floor 2000 wide and 100 high, with room for the camel to walk right.
		loader.newRect(0,0,2000,100,0,floor);
		create("camel","camel1",100,100,200,120);
		// The character's box starts at 260, above the camel's top at 220, so it falls onto the
		// camel.
		create("character-test",null,170,260,40,60);
		NeMonster camel=(NeMonster)game.elements.named.get("camel1");
		NeCharacter c=game.elements.characters.peek();
		float x=camel.getX(), cx=c.getX();
		// Sixty updates, each passing the loop index as the frame.
		for (int i=0;i<60;i++) game.update(i,0);
		assertSame(camel,c.attachedTo);
		assertNotNull(c.joint);
		// Both move more than 300 in 60 updates, so the joint carries the character along with the
		// camel.
		assertTrue(camel.getX()>x+300);
		assertTrue(c.getX()>cx+300);
		assertTrue(c.getY()>camel.getY()+camel.getHeight()/2);	// rides on it, not under it
	}
}
