/*
 * Registers the candy level's element behaviour into a shared NeSettings object: platform types,
 * manual animations, motion types and speeds, one breakable block and the monster definitions,
 * each keyed by an element name. Extra parameters go into settings.elementsVariables under
 * compound keys of the form "element:property", so the prefix of each key matches the name used in
 * the type maps. The single static method only writes into the maps it is given and keeps no state
 * of its own. One NeSetMonster local is reused throughout, and one instance is registered under
 * four keys, so the order of field assignments and puts matters.
 */
package ixbevik.miniworld;

import ixbevik.newton.NeBlockOutType;
import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeManualAnimations;
import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NeParticle;
import ixbevik.newton.NeParticleType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeSetBlock;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

public class CassyCandylandSetup {
	/**
	 * The settings object and every map it uses must be non-null, or the first put that touches a
	 * null one throws NullPointerException and the remaining entries are never written.
	 */
	public static void setup(NeSettings settings)
	{
		// lollipop and orange get only a platform type; the lolly wheels below add a speed and a
		// region that names lollipop.
		settings.elementsPlatforms.put("lollipop", NePlatformType.Wheel);
		settings.elementsPlatforms.put("orange", NePlatformType.WheelDynamic);
		settings.elementsPlatforms.put("lolly-left", NePlatformType.Wheel);
		// Each left and right wheel pair takes speeds of equal size and opposite sign: -1 and 1
		// for the first pair, -2 and 2 for the second.
		settings.elementsVariables.put("lolly-left:speed", -1f);
		settings.elementsVariables.put("lolly-left:region", "lollipop");
		settings.elementsPlatforms.put("lolly-right", NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-right:speed", 1f);
		settings.elementsVariables.put("lolly-right:region", "lollipop");
		
		settings.elementsPlatforms.put("lolly-left2", NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-left2:speed", -2f);
		settings.elementsVariables.put("lolly-left2:region", "lollipop");
		settings.elementsPlatforms.put("lolly-right2", NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-right2:speed", 2f);
		settings.elementsVariables.put("lolly-right2:region", "lollipop");
		
		// These six names get no platform type in this method, only a random-orientation flag.
		settings.elementsVariables.put("blue-c4:random:orientation", true);
		settings.elementsVariables.put("yellow-c4:random:orientation", true);
		settings.elementsVariables.put("green-c4:random:orientation", true);
		
		settings.elementsVariables.put("green4:random:orientation", true);
		settings.elementsVariables.put("blue0:random:orientation", true);
		settings.elementsVariables.put("yellow3:random:orientation", true);
		
		// The pinata is the only entry put in elementsBlocks here; its constructor arguments are
		// positional, so their order must match NeSetBlock's constructor.
		settings.elementsBlocks.put("pinata", new NeSetBlock(NeBlockType.JumpOnHitable,"",100,"halfexplode","explode",NeBlockOutType.RandomlyToCharacter));
		
		settings.elementsPlatforms.put("lemon", NePlatformType.BouncyHalfBall);
		// Both bouncy balls use a force of 120; only the lemon also names a bounce animation.
		settings.elementsVariables.put("lemon:force", 120f);
		settings.elementsVariables.put("lemon:bounceanim", NeCommonAnimations.BounceCenter);
		settings.elementsPlatforms.put("cake", NePlatformType.BouncyBall);
		settings.elementsVariables.put("cake:force", 120f);
		settings.elementsPlatforms.put("ropecandy", NePlatformType.SimpleRope);
		
		// One local is reused for every monster; each new call makes a fresh object, so entries
		// put earlier are not affected when mon is later reassigned.
		NeSetMonster mon;
		mon = new NeSetMonster("fork",1,Integer.MAX_VALUE,NeMonsterType.Static, 0.9f,0.9f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("fork", mon);
		
		settings.elementsPlatforms.put("lolly1ball", NePlatformType.WheelStaticOneWay);
		settings.elementsPlatforms.put("lolly2ball", NePlatformType.WheelStaticOneWay);
		settings.elementsPlatforms.put("candy1", NePlatformType.Bouncy);
		settings.elementsPlatforms.put("candy2", NePlatformType.Bouncy);
		settings.elementsPlatforms.put("candy3", NePlatformType.Bouncy);
		
		settings.animatedManually.put("scarecrow", NeManualAnimations.SimpleSway);
		
		settings.animatedManually.put("lolly1", NeManualAnimations.SimpleSway);
		settings.animatedManually.put("lolly2", NeManualAnimations.SimpleSway);
		
		settings.elementsPlatforms.put("umbrellatop", NePlatformType.Bouncy);
		
		// knife, knife2, mallet and pendulum all set attackTop to 1 and canBeKilledByJumpingOn to
		// false; of these, only the pendulum also sets attack to 1.
		mon = new NeSetMonster("knife",1,Integer.MAX_VALUE,NeMonsterType.Knife, 1.0f,0.9f);
		mon.attack = 0; mon.attackLegs = 0; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("knife", mon);
		// Second knife entry: it has the same name string as the first but the KnifeStatic type,
		// is stored under the separate key knife2, and has setname set to knife.
		mon = new NeSetMonster("knife",1,Integer.MAX_VALUE,NeMonsterType.KnifeStatic, 1.0f,0.9f);
		mon.setname = "knife"; mon.attack = 0; mon.attackLegs = 0; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("knife2", mon);
		mon = new NeSetMonster("mallet",1,Integer.MAX_VALUE,NeMonsterType.Mallet, 1.0f,1.0f);
		mon.attack = 0; mon.attackLegs = 0; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("mallet", mon);
		// The mallet's swing parameters go under mallet:swing:*; the pendulum gets the same Swing
		// motion but no such variables here.
		settings.elementsMoving.put("mallet", NeMotionType.Swing);
		settings.elementsVariables.put("mallet:swing:gravity", 0.4f);
		settings.elementsVariables.put("mallet:swing:initialImpulse", 1.0f);
		settings.elementsVariables.put("mallet:swing:corrections", 1.0f);
		mon = new NeSetMonster("pendulum",1,Integer.MAX_VALUE,NeMonsterType.Pendulum, 1.0f,1.0f);
		mon.attack = 1; mon.attackLegs = 0; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("pendulum", mon);
		settings.elementsMoving.put("pendulum", NeMotionType.Swing);
		
		// The ordinary monsters pass 0, 2 or 5 as the third constructor argument, where the
		// hazards above pass Integer.MAX_VALUE.
		mon = new NeSetMonster("paper",1,0,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 0; mon.canBeKilledByJumpingOn = true; settings.monsters.put("monster-paper", mon);
		settings.elementsMoving.put("monster-paper", NeMotionType.SitAndDash);
		settings.elementsVariables.put("monster-paper:speedx", 3f);
		settings.elementsVariables.put("monster-paper:speedy", 0f);
		// This is set after the monster was put in the map and still takes effect, because the map
		// holds the same object that mon points to.
		mon.phScaleX = 0.8f;
		
		mon = new NeSetMonster("cater",1,2,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; settings.monsters.put("monster-cater", mon);
		settings.elementsMoving.put("monster-cater", NeMotionType.Walk);
		
		mon = new NeSetMonster("green",1,0,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 0; mon.canBeKilledByJumpingOn = true; settings.monsters.put("monster-green", mon);
		settings.elementsMoving.put("monster-green", NeMotionType.Static);
		
		mon = new NeSetMonster("red",1,0,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 0; mon.canBeKilledByJumpingOn = true; settings.monsters.put("monster-red", mon);
		settings.elementsMoving.put("monster-red", NeMotionType.Walk);
		// This one NeSetMonster object is registered below under four keys, so any field changed
		// on it applies to monster-redsharpy, -12, -13 and -23 alike; only their per-key variables
		// differ.
		mon = new NeSetMonster("redsharpy",1,5,NeMonsterType.NormalStatic, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; 
		settings.monsters.put("monster-redsharpy", mon);
		settings.elementsMoving.put("monster-redsharpy", NeMotionType.SitAndShoot);
		settings.elementsVariables.put("monster-redsharpy:projectile", "sharpcircle");
		settings.elementsVariables.put("monster-redsharpy:projectile:size", 50f);
		settings.elementsVariables.put("monster-redsharpy:projectile:shiftx", 50f);
		settings.elementsVariables.put("monster-redsharpy:projectile:shifty", 20f);
		settings.elementsVariables.put("monster-redsharpy:projectile:force", 1f);
		settings.elementsVariables.put("monster-redsharpy:projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put("monster-redsharpy:projectile:speedx", 0f);
		settings.elementsVariables.put("monster-redsharpy:projectile:speedy", 10f);
		settings.elementsVariables.put("monster-redsharpy:projectile:stopafter", 200);
		settings.elementsVariables.put("monster-redsharpy:projectile:frequency", 120);
		// The four shooters share every projectile setting except delay, which is 2, 60, 40 and 80
		// respectively.
		settings.elementsVariables.put("monster-redsharpy:projectile:delay", 2);
		settings.elementsVariables.put("monster-redsharpy:flip", false);
		
		// This is the same object as the entry above, not a copy.
		settings.monsters.put("monster-redsharpy12", mon);
		settings.elementsMoving.put("monster-redsharpy12", NeMotionType.SitAndShoot);
		settings.elementsVariables.put("monster-redsharpy12:projectile", "sharpcircle");
		settings.elementsVariables.put("monster-redsharpy12:projectile:size", 50f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:shiftx", 50f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:shifty", 20f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:force", 1f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put("monster-redsharpy12:projectile:speedx", 0f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:speedy", 10f);
		settings.elementsVariables.put("monster-redsharpy12:projectile:stopafter", 200);
		settings.elementsVariables.put("monster-redsharpy12:projectile:frequency", 120);
		settings.elementsVariables.put("monster-redsharpy12:projectile:delay", 60);
		settings.elementsVariables.put("monster-redsharpy12:flip", false);
		
		settings.monsters.put("monster-redsharpy13", mon);
		settings.elementsMoving.put("monster-redsharpy13", NeMotionType.SitAndShoot);
		settings.elementsVariables.put("monster-redsharpy13:projectile", "sharpcircle");
		settings.elementsVariables.put("monster-redsharpy13:projectile:size", 50f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:shiftx", 50f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:shifty", 20f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:force", 1f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put("monster-redsharpy13:projectile:speedx", 0f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:speedy", 10f);
		settings.elementsVariables.put("monster-redsharpy13:projectile:stopafter", 200);
		settings.elementsVariables.put("monster-redsharpy13:projectile:frequency", 120);
		settings.elementsVariables.put("monster-redsharpy13:projectile:delay", 40);
		settings.elementsVariables.put("monster-redsharpy13:flip", false);
		
		settings.monsters.put("monster-redsharpy23", mon);
		settings.elementsMoving.put("monster-redsharpy23", NeMotionType.SitAndShoot);
		settings.elementsVariables.put("monster-redsharpy23:projectile", "sharpcircle");
		settings.elementsVariables.put("monster-redsharpy23:projectile:size", 50f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:shiftx", 50f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:shifty", 20f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:force", 1f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put("monster-redsharpy23:projectile:speedx", 0f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:speedy", 10f);
		settings.elementsVariables.put("monster-redsharpy23:projectile:stopafter", 200);
		settings.elementsVariables.put("monster-redsharpy23:projectile:frequency", 120);
		settings.elementsVariables.put("monster-redsharpy23:projectile:delay", 80);
		settings.elementsVariables.put("monster-redsharpy23:flip", false);
		
		// cookie is the only entry given a speed in elementsMovingSpeeds, 1.2, alongside its
		// FollowArrows motion.
		settings.elementsPlatforms.put("cookie", NePlatformType.OneWay);
		settings.elementsMoving.put("cookie", NeMotionType.FollowArrows);
		settings.elementsMovingSpeeds.put("cookie", 1.2f);
		
		// The two ice-stick barriers share every setting except particle size, count and region;
		// the second has exactly double the first's particle size and count, 126×28 with 10
		// against 63×14 with 5.
		settings.elementsPlatforms.put("icestickbridge", NePlatformType.StandOnDestructableBarrier);
		settings.elementsVariables.put("icestickbridge:physWidth", 1f);
		settings.elementsVariables.put("icestickbridge:physHeight", 1f);
		settings.elementsVariables.put("icestickbridge:anim", NeCommonAnimations.DropHide);
		settings.elementsVariables.put("icestickbridge:stepdelay", 40);
		settings.elementsVariables.put("icestickbridge:stepdelay:anim", NeCommonAnimations.ShortShake); 
		// Each barrier gets its own NeParticle instance, so editing one leaves the other
		// unchanged.
		NeParticle part = new NeParticle(); part.sizex = 63; part.sizey = 14; part.freq = -1; part.type = NeParticleType.ExplodeEffect; part.count = 5;
		settings.elementsVariables.put("icestickbridge:particles", part);
		settings.elementsVariables.put("icestickbridge:particles:region", "icestickred");
		
		settings.elementsPlatforms.put("icesticks2", NePlatformType.StandOnDestructableBarrier);
		settings.elementsVariables.put("icesticks2:physWidth", 1f);
		settings.elementsVariables.put("icesticks2:physHeight", 1f);
		settings.elementsVariables.put("icesticks2:anim", NeCommonAnimations.DropHide);
		settings.elementsVariables.put("icesticks2:stepdelay", 40);
		settings.elementsVariables.put("icesticks2:stepdelay:anim", NeCommonAnimations.ShortShake); 
		NeParticle part2 = new NeParticle(); part2.sizex = 126; part2.sizey = 28; part2.freq = -1; part2.type = NeParticleType.ExplodeEffect; part2.count = 10;
		settings.elementsVariables.put("icesticks2:particles", part2);
		settings.elementsVariables.put("icesticks2:particles:region", "icestick");
		
		
		
		// The four flow elements share SimpleRound, as scarecrow and the two lollies share
		// SimpleSway.
		settings.animatedManually.put("flow1", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow2", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow3", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow4", NeManualAnimations.SimpleRound);
		
		
		// The pan uses the same attack pattern as the shooters but is given no motion type or
		// variables here.
		mon = new NeSetMonster("panfire",1,Integer.MAX_VALUE,NeMonsterType.NormalStatic, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; 
		settings.monsters.put("monster-pan", mon);
		
		// The boss is the only monster here given health, a vertical physics scale and
		// lightBubble: health 30, width scale 0.3 and height scale 1.
		mon = new NeSetMonster("caterhead",1,0,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; mon.health = 30; mon.phScaleX = 0.3f; mon.phScaleY = 1f; mon.lightBubble = false; 
		settings.monsters.put("boss-cater", mon);
		settings.elementsMoving.put("boss-cater", NeMotionType.Custom);
		// Custom motion is paired with a Class object rather than an instance; the key's prefix
		// matches the monster key boss-cater.
		settings.elementsVariables.put("boss-cater:motion", CassyBossCater.class);
	}
}
