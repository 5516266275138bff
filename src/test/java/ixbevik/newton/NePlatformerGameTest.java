/*
 * Runs engine rules in a real physics world: each test builds elements through
 * NeLevelLoader.create from a name and a box, steps the world, then checks lives, health, pricks,
 * status or score. One TestGame and one loader are made once and shared by every test, while
 * level() runs before each test to reset settings, the game's arrays, elements and state. Settings
 * entries must be put before loader.create is called for that name, since each test does so.
 * TestGame serves every picture as a copy of one blank 8x8 region and turns the character hooks
 * into no-ops.
 */
package ixbevik.newton;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ixbevik.FakeGl;
import ixbevik.lib.MaApp;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaPhys;
import ixbevik.lib.simple.MsiState;
import ixbevik.lib.simple.MsiStatus;

/**
 * Contact rules of the engine: elements are made by the level loader, the Box2D world steps and
 * its contacts go through the game's handlers.
 */
public class NePlatformerGameTest
{
	static TestGame game;
	static NeLevelLoader loader;

	static class TestGame extends NePlatformerGame
	{
		/**
		 * Building a Texture here needs Gdx.gl, so start() installs FakeGl before it constructs
		 * the game.
		 */
		AtlasRegion region=new AtlasRegion(new Texture(new Pixmap(8,8,Pixmap.Format.RGBA8888)),0,0,8,8);
		/**
		 * The state is replaced so that level() can clear it and set its status.
		 */
		TestGame() { super(new MaApp(null)); state=new MsiState(){}; }
		@Override public TextureAtlas getAnimationAtlas(String anim) { return new TextureAtlas(); }
		HashMap<String,AtlasRegion> regions=new HashMap<String,AtlasRegion>();
		/**
		 * Regions are cached per name, so asking twice for a name gives the same object;
		 * aMonsterWithASetnameIsDrawnWithThatRegion relies on this with assertSame.
		 */
		@Override public AtlasRegion getRegion(String name) { if (!regions.containsKey(name)) regions.put(name,new AtlasRegion(region)); return regions.get(name); }
		@Override public void showFinishLevel() {}
		public void finishedLoading() {}
		public void setCharacterProjectile(String charname, NeCharacter character) {}
		public void setup() {}
		public void setupCharacter(String charname, NeCharacter character, int was) {}
		public void doStand(NeActor actor) {}
		public void doWalk(NeActor actor, int dir) {}
		public void doJump(NeActor actor) {}
		public void doHit(NeActor actor, int dir) {}
		public void doHitHeld(NeActor actor, int dir) {}
		public void doFloat(NeActor actor) {}
	}

	@BeforeClass
	public static void start()
	{
		new HeadlessApplication(new ApplicationAdapter(){});
		Gdx.gl=Gdx.gl20=FakeGl.create();
		MaApp.locale="en";
		game=new TestGame();
		loader=new NeLevelLoader(game){};
	}

	@Before
	public void level()
	{
		// A new NeSettings each time stops entries put by one test from reaching the next.
		NePlatformerGame.settings=new NeSettings();
		NePlatformerGame.settings.blinkingTime=100;
		game.clearArrays();
		// The old elements are disposed before new ones are started against the game, so each test
		// begins with empty element lists.
		game.elements.dispose();
		game.elements=new NePlatformerElements();
		game.elements.start(game);
		game.state.clear();
		// InGame is the starting status that reachingTheExitFinishesTheLevel expects to change to
		// FinishedSuccess.
		game.state.status=MsiStatus.InGame;
	}

	/**
	 * Builds the attribute map the loader gets for an element, holding only its name, which is the
	 * key the tests also use in the settings maps.
	 */
	static HashMap<String,String> named(String name)
	{
		HashMap<String,String> a=new HashMap<String,String>();
		a.put("name",name);
		return a;
	}

	static NeCharacter character(float x, float y, float vx, float vy)
	{
		// The character is always 40 by 60; peek returns the last element of the array, so this
		// relies on create appending the new character.
		loader.create(x,y,40,60,0,named("character-test"));
		NeCharacter c=game.elements.characters.peek();
		c.nucleus.body.setLinearVelocity(vx,vy);
		return c;
	}

	static NeMonster monster()
	{
		NeSetMonster set=new NeSetMonster("test-monster",1,1,NeMonsterType.Normal,1,1);
		set.attack=1;
		NePlatformerGame.settings.monsters.put("test-monster",set);
		loader.create(100,100,60,60,0,named("test-monster"));
		return game.elements.monsters.peek();
	}

	/**
	 * Each call to update advances the shared Box2D world, and with it the contact handlers, by
	 * one step.
	 */
	static void step(int n)
	{
		for (int i=0;i<n;i++) game.elements.world.update();
	}

	@Test
	public void stompOnTheMonsterTopHurtsTheMonsterNotTheCharacter()
	{
		NeMonster m=monster();
		// The character starts at y 160, the monster's y plus its height of 60, and moves down at
		// 5.
		NeCharacter c=character(110,160,0,-5);
		step(10);
		assertTrue(m.attackedOnHead);
		assertEquals(0,m.health,0);
		assertEquals(1,c.idata.lives);
	}

	@Test
	public void theGlobeOfADyingMonsterExplodes()
	{
		// The globe is created inside the second monster's box at 600,100, and that monster is the
		// one peek returns at die().
		NePlatformerGame.settings.elementsAttachables.put("globe",NeAttachableType.AboveHead);
		monster();
		loader.create(600,100,60,60,0,named("test-monster"));
		loader.create(610,110,40,40,0,named("globe"));
		MaImage globe=game.elements.attachables.peek();
		game.elements.monsters.peek().die();
		// Forty acts of one second each give the fade time to take the globe's alpha to zero.
		for (int i=0;i<40;i++) globe.act(1);
		assertEquals(0,globe.getColor().a,0.01f);
	}

	@Test
	public void touchingTheMonsterSideHurtsTheCharacter()
	{
		// Without gravity the character keeps its sideways speed of 10 and meets the monster at
		// its side, not from above.
		MaPhys.world.setGravity(new Vector2(0,0));
		NeMonster m=monster();
		NeCharacter c=character(40,80,10,0);
		step(10);
		assertEquals(0,c.idata.lives);
		assertFalse(m.attackedOnHead);
		assertEquals(1,m.health,0);
	}

	/**
	 * a: landing on it, b: landing after a jump, c: the head from below, d: a character
	 * projectile.
	 */
	@Test
	public void eachBlockTypeIsPrickedByItsOwnTouches()
	{
		// Each type maps to the touch letters from the comment above that should prick it; any
		// type not overridden below expects a, b and c.
		HashMap<NeBlockType,String> pricks=new HashMap<NeBlockType,String>();
		for (NeBlockType t : NeBlockType.values()) pricks.put(t,"abc");
		pricks.put(NeBlockType.Hitable,"d");
		pricks.put(NeBlockType.HitableTransparent,"d");
		pricks.put(NeBlockType.JumpOn,"b");
		pricks.put(NeBlockType.JumpOnHitable,"bd");
		pricks.put(NeBlockType.DownHead,"c");
		pricks.put(NeBlockType.DownHeadHitable,"cd");
		for (NeBlockType t : NeBlockType.values())
			for (char how : "abcd".toCharArray())
			{
				// level() is called by hand because JUnit runs the @Before method only once for
				// this whole loop.
				level();
				NePlatformerGame.settings.elementsBlocks.put("box",new NeSetBlock(t,"box",1,"bounce","bounce"));
				loader.create(100,100,60,60,0,named("box"));
				NeBlock block=game.elements.blocks.peek();
				if (how=='a') character(110,155,0,-3);
				// Setting jumps high makes the same landing as case a count as a landing after a
				// jump.
				if (how=='b') character(110,155,0,-3).idata.jumps=1000;
				// Case c starts the character at y 35, below the box, moving up at 6 so its head
				// meets the box.
				if (how=='c') character(110,35,0,6);
				if (how=='d')
				{
					MaImage at=new MaImage();
					at.setPosition(130,130);
					game.createProjectile("shot",at,20,20,10,0,140,NeElementType.CharacterProjectile,140,0,0,true,1,0);
				}
				step(10);
				// The message names the type and the letter, and the block must be pricked exactly
				// when the letter is in that type's string.
				assertEquals(t+" "+how,pricks.get(t).indexOf(how)>=0,block.pricked>0);
			}
	}

	@Test
	public void aTransparentMonsterProjectileFliesThroughWallsAndHurtsTheCharacter()
	{
		MaPhys.world.setGravity(new Vector2(0,0));
		NePlatformerGame.settings.elementsPlatforms.put("pillar",NePlatformType.StaticFull);
		// The full static pillar stands between the projectile's start at x 100 and the character
		// at x 200.
		loader.create(140,40,40,200,0,named("pillar"));
		NeCharacter c=character(200,100,0,0);
		MaImage at=new MaImage();
		at.setPosition(100,130);
		NeProjectile p=game.createProjectile("shot",at,20,20,10,0,140,NeElementType.MonsterProjectileTransparent,140,0,0,true,1,-1);
		// The projectile is acted before each world step, so its own motion and the physics
		// advance together.
		for (int i=0;i<30;i++) { p.act(1); step(1); }
		assertEquals(0,c.idata.lives);
	}

	@Test
	public void aMonsterWithASetnameIsDrawnWithThatRegion()
	{
		NeSetMonster set=new NeSetMonster("test-monster",1,1,NeMonsterType.Normal,1,1);
		set.setname="test-knife";
		NePlatformerGame.settings.monsters.put("test-monster2",set);
		loader.create(100,100,60,60,0,named("test-monster2"));
		assertSame(game.getRegion("test-knife"),game.elements.monsters.peek().region);
	}

	@Test
	public void aWalkingGhostFloatsAlong()
	{
		NePlatformerGame.settings.monsters.put("ghost",new NeSetMonster("test-monster",1,1,NeMonsterType.Ghost,1,1));
		NePlatformerGame.settings.elementsMoving.put("ghost",NeMotionType.WalkGhost);
		// Variables are keyed as name:variable; with ghost:speedy at 0 the test expects no
		// vertical movement, only horizontal.
		NePlatformerGame.settings.elementsVariables.put("ghost:speedy",0f);
		loader.create(100,300,60,60,0,named("ghost"));
		NeMonster ghost=game.elements.monsters.peek();
		Vector2 start=new Vector2(ghost.nucleus.body.getPosition());
		// The test drives the ghost's motion itself, one update before each world step.
		for (int i=0;i<30;i++) { game.elements.motions.peek().update(game); step(1); }
		assertNotNull(ghost.animated);
		assertEquals(start.y,ghost.nucleus.body.getPosition().y,0.01f);
		assertTrue(Math.abs(ghost.nucleus.body.getPosition().x-start.x)>0.3f);
	}

	@Test
	public void disappearTakesTheNamedElementOutOfTheLevel()
	{
		NePlatformerGame.settings.elementsPlatforms.put("bridge",NePlatformType.Static);
		HashMap<String,String> a=named("bridge");
		// The title is the key under which the element is stored in elements.named, which the
		// disappear action refers to.
		a.put("title","bridgec");
		loader.create(100,100,200,40,0,a);
		NeObject bridge=(NeObject)game.elements.named.get("bridgec");
		game.action(null,"disappear:bridgec",0);
		// A long act and then a short one let the disappear action run to its end before the body
		// and the level group are checked.
		bridge.act(40);
		bridge.act(1);
		assertFalse(bridge.nucleus.body.isActive());
		assertFalse(game.grLevel.getChildren().contains(bridge,true));
	}

	@Test
	public void collectingAnItemRunsItsAction()
	{
		// The character starts with one life, as the stomp test shows, so life++ on pickup should
		// leave it with 2.
		NePlatformerGame.settings.collectablesActions.put("potion","life++");
		loader.create(100,100,30,30,0,named("potion"));
		NeActor potion=game.elements.collectables.peek();
		NeCharacter c=character(95,135,0,-3);
		step(10);
		assertFalse(game.elements.collectables.contains(potion,true));
		assertEquals(2,c.idata.lives);
	}

	@Test
	public void reachingTheExitFinishesTheLevel()
	{
		NePlatformerGame.settings.elementsPlatforms.put("door",NePlatformType.ExitInside);
		loader.create(100,100,60,60,0,named("door"));
		NeCharacter c=character(110,165,0,-3);
		// Landing inside an ExitInside door should end the level as a success and add 1000 to the
		// character's score.
		step(20);
		assertEquals(MsiStatus.FinishedSuccess,game.state.status);
		assertEquals(1000,c.score);
	}
}
