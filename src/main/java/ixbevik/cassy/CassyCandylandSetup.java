/*
 * Fills the NeSettings object passed in with the behaviour of every named element of the candy
 * level: platform kinds, one breakable block, manually animated props, monster definitions with
 * their attack flags, and motion types. Per-element tuning goes into elementsVariables under
 * string keys built as element name, a colon, then a property name, sometimes with further
 * colon-separated parts such as "projectile:speedy". A key only takes effect if its spelling
 * exactly matches the key that is read back. Each setting is a single put on the settings object,
 * so the order of calls within setup matters only where the same key is written twice.
 */
package ixbevik.cassy;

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

/**
 * Holds nothing but the static setup routine; it keeps no state of its own, and all results land
 * in the settings argument.
 */
public class CassyCandylandSetup
{
	/**
	 * Expects a non-null settings whose maps already exist; every line writes into them and
	 * nothing is read back or returned.
	 */
	public static void setup(NeSettings settings) {

		// PLATFORMS

		//LOLLIPOP
		settings.elementsPlatforms.put("lollipop", NePlatformType.Wheel);

		//ORANGE
		settings.elementsPlatforms.put("orange", NePlatformType.WheelDynamic);

		// HANGING LOLLIPOPS
		settings.elementsPlatforms.put("lolly-left",NePlatformType.Wheel);
		// The sign of speed matches the left or right side in the name: -1 and -2 on the left, +1
		// and +2 on the right. The "2" variants double the magnitude.
		settings.elementsVariables.put("lolly-left" + ":speed", -1f);
		// All four hanging lollipops give "lollipop" as their region value while keeping their own
		// speed keys.
		settings.elementsVariables.put("lolly-left" + ":" + "region", "lollipop");

		settings.elementsPlatforms.put("lolly-right",NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-right" + ":speed", +1f);
		settings.elementsVariables.put("lolly-right" + ":" + "region", "lollipop");

		settings.elementsPlatforms.put("lolly-left2",NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-left2" + ":speed", -2f);
		settings.elementsVariables.put("lolly-left2" + ":" + "region", "lollipop");

		settings.elementsPlatforms.put("lolly-right2",NePlatformType.Wheel);
		settings.elementsVariables.put("lolly-right2" + ":speed", +2f);
		settings.elementsVariables.put("lolly-right2" + ":" + "region", "lollipop");

		//SET BLOCKS
		settings.elementsBlocks.put("pinata", new NeSetBlock(NeBlockType.JumpOnHitable, "",100, "halfexplode", "explode", NeBlockOutType.RandomlyToCharacter));

		//PHYSICS
		settings.elementsPlatforms.put("lemon", NePlatformType.BouncyHalfBall);
		// Lemon and cake share the same force of 120f, but only lemon is given a bounceanim entry.
		settings.elementsVariables.put("lemon" + ":" + "force", 120f);
		settings.elementsVariables.put("lemon" + ":" + "bounceanim", NeCommonAnimations.BounceCenter);
		settings.elementsPlatforms.put("cake", NePlatformType.BouncyBall);
		// Written as one literal, yet this gives the same "name:property" shape as the
		// concatenated keys above.
		settings.elementsVariables.put("cake:force", 120f);


		//ROPES
		settings.elementsPlatforms.put("ropecandy", NePlatformType.SimpleRope);

		//MONSTERS
		//FORK - not moving, just stab in the backside
		NeSetMonster fork = new NeSetMonster("fork", 1, Integer.MAX_VALUE, NeMonsterType.Static, 0.9f, 0.9f);
		{
			// Fork sets all three attack flags to 1 and cannot be killed by jumping on it.
			fork.attack = 1;
			fork.attackLegs = 1;
			fork.attackTop = 1;
			fork.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("fork", fork);


		// Lollipops
		settings.elementsPlatforms.put("lolly1ball", NePlatformType.WheelStaticOneWay);
		settings.elementsPlatforms.put("lolly2ball", NePlatformType.WheelStaticOneWay);
		// Candies
		settings.elementsPlatforms.put("candy1", NePlatformType.Bouncy);
		settings.elementsPlatforms.put("candy2", NePlatformType.Bouncy);
		settings.elementsPlatforms.put("candy3", NePlatformType.Bouncy);

		// Lollipops animated
		settings.animatedManually.put("scarecrow", NeManualAnimations.SimpleSway);
		settings.animatedManually.put("lolly1", NeManualAnimations.SimpleSway);
		settings.animatedManually.put("lolly2", NeManualAnimations.SimpleSway);

		//Umbrella
		settings.elementsPlatforms.put("umbrellatop", NePlatformType.Bouncy);

		//Knife
		NeSetMonster knife = new NeSetMonster("knife", 1, Integer.MAX_VALUE, NeMonsterType.Knife, 1f, 0.9f);
		{
			// Only attackTop is 1 here, so the knife differs from the fork in having attack and
			// attackLegs at 0.
			knife.attack = 0;
			knife.attackLegs = 0;
			knife.attackTop = 1;
			knife.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("knife", knife);

		//KNIFE THAT IS STATIC

		NeSetMonster knifeStatic = new NeSetMonster("knife", 1, Integer.MAX_VALUE, NeMonsterType.KnifeStatic, 1f, 0.9f);
		{
			// Built from the same "knife" name as the moving knife and given setname "knife"
			// explicitly. It is stored under "knife2" so it does not take the place of the "knife"
			// entry.
			knifeStatic.setname = "knife";
			knifeStatic.attack = 0;
			knifeStatic.attackLegs = 0;
			knifeStatic.attackTop = 1;
			knifeStatic.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("knife2", knifeStatic);

		//MALLET
		NeSetMonster mallet = new NeSetMonster("mallet", 1, Integer.MAX_VALUE, NeMonsterType.Mallet, 1f, 1f);
		{
			mallet.attack = 0;
			mallet.attackLegs = 0;
			mallet.attackTop = 1;
			mallet.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("mallet", mallet);
		// The mallet is both a monster and a moving element, linked by the shared "mallet" key.
		settings.elementsMoving.put("mallet", NeMotionType.Swing);
		// These swing values use the "mallet:swing:" prefix. The pendulum below also uses Swing
		// but gets no such entries in this routine.
		settings.elementsVariables.put("mallet" + ":swing:" + "gravity", 0.4f);
		settings.elementsVariables.put("mallet" + ":swing:" + "initialImpulse", 1f);
		settings.elementsVariables.put("mallet" + ":swing:" + "corrections", 1f);

		//PENDULUM
		NeSetMonster pendulum = new NeSetMonster("pendulum", 1, Integer.MAX_VALUE, NeMonsterType.Pendulum, 1f, 1f);
		{
			// Unlike the mallet, the pendulum keeps attack at 1.
			pendulum.attack = 1;
			pendulum.attackLegs = 0;
			pendulum.attackTop = 1;
			pendulum.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("pendulum", pendulum);
		settings.elementsMoving.put("pendulum", NeMotionType.Swing);

		//PAPER
		NeSetMonster paper = new NeSetMonster("paper", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
		{
			paper.attack = 1;
			paper.attackLegs = 1;
			paper.attackTop = 0;
			paper.canBeKilledByJumpingOn = true;
		}
		settings.monsters.put("monster-paper", paper);
		settings.elementsMoving.put("monster-paper", NeMotionType.SitAndDash);
		// SitAndDash with speedx 3 and speedy 0 gives this monster a purely horizontal dash
		// setting.
		settings.elementsVariables.put("monster-paper:speedx", 3f);
		settings.elementsVariables.put("monster-paper:speedy", 0f);
		// This phScaleX is assigned after the put, on the same paper object; no other monster here
		// sets phScaleX.
		paper.phScaleX = 0.8f;

		NeSetMonster cater = new NeSetMonster("cater", 1, 2, NeMonsterType.Normal, 1f, 0.6f);
		{
			// Cater has all attack flags at 1 and cannot be killed by jumping on it, unlike paper,
			// green and red, which have attackTop 0 and can be.
			cater.attack = 1;
			cater.attackLegs = 1;
			cater.attackTop = 1;
			cater.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("monster-cater", cater);
		settings.elementsMoving.put("monster-cater", NeMotionType.Walk);

		NeSetMonster green = new NeSetMonster("green", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
		{
			green.attack = 1;
			green.attackLegs = 1;
			green.attackTop = 0;
			green.canBeKilledByJumpingOn = true;
		}
		settings.monsters.put("monster-green", green);
		// Green and red share identical attack settings and differ only in motion: Static against
		// Walk.
		settings.elementsMoving.put("monster-green", NeMotionType.Static);

		NeSetMonster red = new NeSetMonster("red", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
		{
			red.attack = 1;
			red.attackLegs = 1;
			red.attackTop = 0;
			red.canBeKilledByJumpingOn = true;
		}
		settings.monsters.put("monster-red", red);
		settings.elementsMoving.put("monster-red", NeMotionType.Walk);

		// The single redsharpy object is passed for all four "monster-redsharpy" keys below, so
		// changing its fields changes the definition used by each of those keys.
		NeSetMonster redsharpy = new NeSetMonster("redsharpy", 1, 5, NeMonsterType.NormalStatic, 1f, 0.6f);
		{
			redsharpy.attack = 1;
			redsharpy.attackLegs = 1;
			redsharpy.attackTop = 1;
			redsharpy.canBeKilledByJumpingOn = false;
		}
		settings.monsters.put("monster-redsharpy", redsharpy);
		settings.elementsMoving.put("monster-redsharpy", NeMotionType.SitAndShoot);
		// The projectile settings mix Float, Integer, String, Boolean and enum values. Code that
		// reads a key back has to expect the type stored here: stopafter, frequency and delay are
		// ints, for example, while size and speeds are floats.
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile", "sharpcircle");
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:size", 50f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:shiftx", 50f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:shifty", 20f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:force", 1f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:speedx", 0f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:speedy", 10f);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:stopafter", 200);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:frequency", 120);
		// Across the four shooter keys, only delay differs (2, 60, 40 and 80); frequency 120 and
		// every other value are the same.
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "projectile:delay", 2);
		settings.elementsVariables.put( "monster-redsharpy" + ":" + "flip", false);

		settings.monsters.put("monster-redsharpy12", redsharpy);
		settings.elementsMoving.put("monster-redsharpy12", NeMotionType.SitAndShoot);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile", "sharpcircle");
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:size", 50f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:shiftx", 50f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:shifty", 20f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:force", 1f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:speedx", 0f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:speedy", 10f);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:stopafter", 200);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:frequency", 120);
		// Delay 60 for this copy, against 2 for the base key.
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "projectile:delay", 60);
		settings.elementsVariables.put( "monster-redsharpy12" + ":" + "flip", false);

		settings.monsters.put("monster-redsharpy13", redsharpy);
		settings.elementsMoving.put("monster-redsharpy13", NeMotionType.SitAndShoot);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile", "sharpcircle");
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:size", 50f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:shiftx", 50f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:shifty", 20f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:force", 1f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:speedx", 0f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:speedy", 10f);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:stopafter", 200);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:frequency", 120);
		// Delay 40 for this copy.
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "projectile:delay", 40);
		settings.elementsVariables.put( "monster-redsharpy13" + ":" + "flip", false);

		settings.monsters.put("monster-redsharpy23", redsharpy);
		settings.elementsMoving.put("monster-redsharpy23", NeMotionType.SitAndShoot);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile", "sharpcircle");
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:size", 50f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:shiftx", 50f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:shifty", 20f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:force", 1f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:type", NeProjectileType.Normal);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:speedx", 0f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:speedy", 10f);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:stopafter", 200);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:frequency", 120);
		// Delay 80, the largest of the four.
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "projectile:delay", 80);
		settings.elementsVariables.put( "monster-redsharpy23" + ":" + "flip", false);

		//PLATFORMS
		settings.elementsPlatforms.put("cookie", NePlatformType.OneWay);
		// The cookie platform moves by FollowArrows. Its speed goes into elementsMovingSpeeds, not
		// into elementsVariables.
		settings.elementsMoving.put("cookie", NeMotionType.FollowArrows);
		// 1.2f is the only entry this routine puts into elementsMovingSpeeds.
		settings.elementsMovingSpeeds.put("cookie", 1.2f);

		// DESTRUCTABLES
		settings.elementsPlatforms.put("icestickbridge", NePlatformType.StandOnDestructableBarrier);
		// The two ice-stick barriers use the same physWidth, physHeight, anim, stepdelay of 40 and
		// shake animation; only their particles differ.
		settings.elementsVariables.put("icestickbridge" + ":" + "physWidth", 1f);
		settings.elementsVariables.put("icestickbridge" + ":" + "physHeight", 1f);
		settings.elementsVariables.put("icestickbridge" + ":" + "anim", NeCommonAnimations.DropHide);
		settings.elementsVariables.put("icestickbridge" + ":" + "stepdelay", 40);
		// The key "icestickbridge:stepdelay:anim" attaches an animation to the step delay rather
		// than to the element itself.
		settings.elementsVariables.put("icestickbridge" + ":" + "stepdelay:" + "anim", NeCommonAnimations.ShortShake);

		NeParticle icestickParticles = new NeParticle();
		icestickParticles.sizex=63;
		icestickParticles.sizey=14;
		// freq and type follow the icesticks2 particles exactly.
		icestickParticles.freq=-1;
		icestickParticles.type=NeParticleType.ExplodeEffect;
		icestickParticles.count=5;
		// The NeParticle object itself is stored as the value, next to its region string under
		// "particles:region".
		settings.elementsVariables.put("icestickbridge" + ":" + "particles", icestickParticles);
		settings.elementsVariables.put("icestickbridge" + ":" + "particles:" + "region", "icestickred");

		settings.elementsPlatforms.put("icesticks2", NePlatformType.StandOnDestructableBarrier);
		settings.elementsVariables.put("icesticks2" + ":" + "physWidth", 1f);
		settings.elementsVariables.put("icesticks2" + ":" + "physHeight", 1f);
		settings.elementsVariables.put("icesticks2" + ":" + "anim", NeCommonAnimations.DropHide);
		settings.elementsVariables.put("icesticks2" + ":" + "stepdelay", 40);
		settings.elementsVariables.put("icesticks2" + ":" + "stepdelay:" + "anim", NeCommonAnimations.ShortShake);

		NeParticle icesticks2Particles = new NeParticle();
		// The size of 126 by 28 and the count of 10 are exactly double the icestickbridge
		// particles (63 by 14, count 5).
		icesticks2Particles.sizex = 126;
		icesticks2Particles.sizey = 28;
		icesticks2Particles.freq = -1;
		icesticks2Particles.type = NeParticleType.ExplodeEffect;
		icesticks2Particles.count = 10;
		settings.elementsVariables.put("icesticks2" + ":" + "particles", icesticks2Particles);
		// The region here is "icestick", while the bridge uses "icestickred".
		settings.elementsVariables.put("icesticks2" + ":" + "particles:" + "region", "icestick");

		// Four flow props share SimpleRound, while the scarecrow and lollipops above use
		// SimpleSway.
		settings.animatedManually.put("flow1", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow2", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow3", NeManualAnimations.SimpleRound);
		settings.animatedManually.put("flow4", NeManualAnimations.SimpleRound);

		NeSetMonster pan = new NeSetMonster("panfire", 1, Integer.MAX_VALUE, NeMonsterType.NormalStatic, 1f, 0.6f);
		{
			pan.attack = 1;
			pan.attackLegs = 1;
			pan.attackTop = 1;
			pan.canBeKilledByJumpingOn = false;
		}
		// Stored under "monster-pan" while built with the name "panfire". No elementsMoving entry
		// is set for this key in this routine.
		settings.monsters.put("monster-pan", pan);

		// This is a separate object from cater, not a reuse of it. It has the same "cater" name
		// but a third argument of 0 against cater's 2, plus its own health, phScaleY and
		// lightBubble values.
		NeSetMonster bossCater = new NeSetMonster("cater", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
		{
			bossCater.attack = 1;
			bossCater.attackLegs = 1;
			bossCater.attackTop = 1;
			bossCater.canBeKilledByJumpingOn = false;
			// Health 30 is set only on this boss; no other monster in this routine assigns health.
			bossCater.health = 30;
			bossCater.phScaleY = 2;
			bossCater.lightBubble = false;
		}
		settings.monsters.put("boss-cater", bossCater);

		// Custom motion is paired with the next entry, which stores the CassyBossCater class
		// object itself, not an instance, under "boss-cater:motion".
		settings.elementsMoving.put("boss-cater", NeMotionType.Custom);
		settings.elementsVariables.put("boss-cater" + ":" + "motion", ixbevik.cassy.CassyBossCater.class);
	}
}
