/*
 * Builds the whole game configuration for the Cassy platformer when setup runs: a fresh NeSettings
 * is filled first by four setup helpers and by defineHelpers, then by this method's own entries.
 * Most entries are string-keyed: element names map to platform, field, motion, animation and
 * monster settings, and per-element properties sit in elementsVariables under keys shaped like
 * "name:property". Because everything is written with put on one shared settings object, a later
 * put for the same key replaces an earlier one, so the order of the calls decides which value is
 * kept.
 */
package ixbevik.cassy;

import ixbevik.newton.NeAttachableType;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeFieldType;
import ixbevik.newton.NeManualAnimations;
import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NePlatformerGame;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeSetAdditionalImage;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

/**
 * Game subclass whose only job shown here is to populate the inherited settings field.
 */
public class CassyGame extends NePlatformerGame {
	
	@Override
	public void setup(){		
		
		// A new settings object is created on every call, so anything stored by an earlier setup
		// is discarded rather than merged.
		settings = new NeSettings();
		
		// The shared helper runs before the three per-area helpers, and all four run before the
		// puts below, so any key this method sets again ends up with the value given here.
		CassyCommonSetup.setup(settings);
		CassyForestSetup.setup(settings);
		CassyCandylandSetup.setup(settings);
		CassyDesertSetup.setup(settings);
		
		// Called after the four area helpers and before the specific entries below, so its writes
		// sit between theirs and this method's in the override order.
		defineHelpers();
					
		// band controller
		settings.toggleOn = "end-tick";
		// The toggle and controller fields take plain image or element names as strings; nothing
		// here checks that those names exist.
		settings.toggleOff = "beg-box";
		settings.controllerSelectedOn = "slot1";
		settings.controllerSelectedOff = "slot3";
		settings.controllerSelected = "yellowband";
		
		//waterflowers
		settings.elementsPlatforms.put("waterflower1",NePlatformType.Bouncy);
		// Several elements share one platform type simply by repeating the put with different
		// names; adding another bouncy element only needs one more line of this kind.
		settings.elementsPlatforms.put("waterflower2",NePlatformType.Bouncy);
		settings.elementsPlatforms.put("waterflower3",NePlatformType.Bouncy);
		
		settings.elementsPlatforms.put("treetop1",NePlatformType.Bouncy);
		
		settings.elementsPlatforms.put("field1",NePlatformType.StaticRound);
		settings.elementsPlatforms.put("field2",NePlatformType.StaticRound);
		settings.elementsPlatforms.put("field3",NePlatformType.StaticRound);
		settings.elementsPlatforms.put("field4",NePlatformType.StaticRound);
		// Each globe is registered twice over: as an attachable in elementsAttachables and with
		// its animation and shifts in elementsVariables, all keyed by the same element name plus a
		// ":property" suffix.
		settings.elementsAttachables.put("globe1",NeAttachableType.AboveHead);
		settings.elementsVariables.put("globe1:anim",NeCommonAnimations.ForeverRotatePulse);
		// The literal 0f boxes to a Float while a literal like 1 boxes to an Integer, so keep the
		// suffix matching what readers of the key expect.
		settings.elementsVariables.put("globe1:shiftx", 0f);
		settings.elementsVariables.put("globe1:shifty", 0f);
		settings.elementsAttachables.put("globe2",NeAttachableType.AboveHead);
		settings.elementsVariables.put("globe2:anim",NeCommonAnimations.ForeverRotatePulse);
		settings.elementsVariables.put("globe2:shiftx", 0f); 
		settings.elementsVariables.put("globe2:shifty", 0f); 
		settings.elementsAttachables.put("globe3",NeAttachableType.AboveHead);
		settings.elementsVariables.put("globe3:anim",NeCommonAnimations.ForeverRotatePulse);
		settings.elementsVariables.put("globe3:shiftx", 0f);
		settings.elementsVariables.put("globe3:shifty", 0f);
		settings.elementsAttachables.put("globe4",NeAttachableType.AboveHead);
		settings.elementsVariables.put("globe4:anim",NeCommonAnimations.ForeverRotatePulse);		
		settings.elementsVariables.put("globe4:shiftx", 0f);
		settings.elementsVariables.put("globe4:shifty", 0f);
		
		settings.elementsPlatforms.put("cloud1",NePlatformType.Cloud);
		settings.elementsPlatforms.put("cloud2",NePlatformType.Cloud);

		//fishes
		settings.elementsPlatforms.put("fish1",NePlatformType.BoyantRound);
		// Each fish is configured in three parallel maps (platform type, manual animation, motion)
		// that must all use the same element name to describe the same fish.
		settings.elementsPlatforms.put("fish2",NePlatformType.BoyantRound);
		settings.elementsPlatforms.put("fish3",NePlatformType.BoyantRound);
		settings.elementsPlatforms.put("fish4",NePlatformType.BoyantRound);
		settings.elementsPlatforms.put("fish5",NePlatformType.BoyantRound);
		settings.elementsPlatforms.put("fish6",NePlatformType.BoyantRound);
		settings.elementsPlatforms.put("fish7",NePlatformType.BoyantRound);

		settings.animatedManually.put("fish1",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish2",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish3",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish4",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish5",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish6",NeManualAnimations.SimpleFish);
		settings.animatedManually.put("fish7",NeManualAnimations.SimpleFish);

		// Every fish swims at its own speed, ranging from 0.25 for fish1 up to 0.46 for fish6.
		settings.elementsMoving.put("fish1",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish1", 0.25f);
		settings.elementsMoving.put("fish2",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish2", 0.39f);
		settings.elementsMoving.put("fish3",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish3", 0.44f);
		settings.elementsMoving.put("fish4",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish4", 0.35f);
		settings.elementsMoving.put("fish5",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish5", 0.39f);
		settings.elementsMoving.put("fish6",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish6", 0.46f);
		settings.elementsMoving.put("fish7",NeMotionType.Swim);
		settings.elementsMovingSpeeds.put("fish7", 0.29f);

		//fields
		settings.elementsFields.put("water",NeFieldType.Water);
		settings.elementsFields.put("sand",NeFieldType.QuickSand);
		
		//special platforms
		settings.elementsPlatforms.put("cauldron",NePlatformType.StaticFull);
		// Stored as an Integer, unlike the Float shifts and scales used elsewhere in
		// elementsVariables.
		settings.elementsVariables.put("cauldron:type", -100);

		settings.elementsPlatforms.put("levelexit",NePlatformType.ExitInside);
		// The exit is scaled to 0.2 in both directions and shifted by -0.4 on y only.
		settings.elementsVariables.put("levelexit:scalex", 0.2f);
		settings.elementsVariables.put("levelexit:scaley", 0.2f);
		settings.elementsVariables.put("levelexit:shiftx", 0f);
		settings.elementsVariables.put("levelexit:shifty", -0.4f);
		
		//vapor
		settings.elementsPlatforms.put("vapor",NePlatformType.WindUp);

		//teleports		
		settings.elementsPlatforms.put("teleport1",NePlatformType.TeleportRay);
		// Each teleportN ray stores the number N under its ":target" key, and the matching targetN
		// below stores the same N, so rays and targets pair up one-to-one for N from 1 to 4.
		settings.elementsVariables.put("teleport1:target", 1);
		settings.elementsPlatforms.put("teleport2",NePlatformType.TeleportRay);
		settings.elementsVariables.put("teleport2:target", 2);
		settings.elementsPlatforms.put("teleport3",NePlatformType.TeleportRay);
		settings.elementsVariables.put("teleport3:target", 3);
		settings.elementsPlatforms.put("teleport4",NePlatformType.TeleportRay);
		settings.elementsVariables.put("teleport4:target", 4);
		
		settings.elementsPlatforms.put("target1",NePlatformType.TeleportTarget);
		settings.elementsVariables.put("target1:target",1);
		// Each target has two animations: one under ":start" and one under ":teleport".
		settings.elementsVariables.put("target1:start",NeCommonAnimations.FastHide);
		settings.elementsVariables.put("target1:teleport",NeCommonAnimations.LargeBlinkAndHide);
		settings.elementsPlatforms.put("target2",NePlatformType.TeleportTarget);
		settings.elementsVariables.put("target2:target",2);
		settings.elementsVariables.put("target2:start",NeCommonAnimations.FastHide);
		settings.elementsVariables.put("target2:teleport",NeCommonAnimations.LargeBlinkAndHide);
		settings.elementsPlatforms.put("target3",NePlatformType.TeleportTarget);
		settings.elementsVariables.put("target3:target",3);
		settings.elementsVariables.put("target3:start",NeCommonAnimations.FastHide);
		settings.elementsVariables.put("target3:teleport",NeCommonAnimations.LargeBlinkAndHide);
		settings.elementsPlatforms.put("target4",NePlatformType.TeleportTarget);
		settings.elementsVariables.put("target4:target",4);
		settings.elementsVariables.put("target4:start",NeCommonAnimations.FastHide);
		settings.elementsVariables.put("target4:teleport",NeCommonAnimations.LargeBlinkAndHide);

		//vapors and steams
		settings.elementsPlatforms.put("vapor",NePlatformType.WindUp);
		
		// The "vapor" platform entry was already put above with the same WindUp value, so the
		// repeated put leaves the map unchanged; its animation and four extra images are only set
		// here.
		settings.animatedManually.put("vapor",NeManualAnimations.VaporWithBubbles);
		// Two images are registered in "before" maps and two in "after" maps, all using the same
		// image name with different numeric arguments.
		settings.animatedManuallyImage0before.put("vapor", new NeSetAdditionalImage("bubble-green",6,0,0.20f));
		settings.animatedManuallyImage1before.put("vapor", new NeSetAdditionalImage("bubble-green",19,2,0.30f));
		settings.animatedManuallyImage2after.put("vapor", new NeSetAdditionalImage("bubble-green",35,3,0.20f));
		settings.animatedManuallyImage3after.put("vapor", new NeSetAdditionalImage("bubble-green",55,0,0.30f));

		
		settings.elementsPlatforms.put("windup2",NePlatformType.WindForce);
		// The wind element mixes value types under one prefix: a Float force, a String image name,
		// and Integer width, height and count.
		settings.elementsVariables.put("windup2:windforce",500f);
		settings.elementsVariables.put("windup2:anim:name","leaf");
		settings.elementsVariables.put("windup2:anim:wi",33);
		settings.elementsVariables.put("windup2:anim:he",41);
		settings.elementsVariables.put("windup2:anim:count",3);
		settings.animatedManually.put("windup2",NeManualAnimations.Leaves);
		
		//collectables
		settings.collectablesActions.put("stamp","stamp++"); 
		// Actions are encoded as short strings, either a counter with "++" or a "category:value"
		// pair.
		settings.collectablesActions.put("heart","life++"); 
		settings.collectablesActions.put("potion0","projectile:green"); 
		settings.collectablesActions.put("potion1","projectile:red"); 
		settings.collectablesActions.put("potion2","character:blue"); 
		settings.collectablesActions.put("potion3","character:doublejump"); 
		settings.collectablesActions.put("whitediamond","diamond++"); 
		// A collectable can also be animated by adding its name to animatedManually, as done for
		// the heart only.
		settings.animatedManually.put("heart", NeManualAnimations.SimplePulse);
		
		
		// Decorative plants share just two animation kinds, bush and grass, chosen per name.
		settings.animatedManually.put("bush", NeManualAnimations.SimpleBush);
		settings.animatedManually.put("grass2", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("flowers1", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("flowers2", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("fern1", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("fern2", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("underwater-plant1", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("underwater-plant2", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("underwater-plant3", NeManualAnimations.SimpleGrass);
		settings.animatedManually.put("underwater-plant4", NeManualAnimations.SimpleGrass);
		
		settings.animatedManually.put("butterfly", NeManualAnimations.SimpleButterfly);

		// Monster settings start here: a bubble element name and two prize values.
		settings.monstersBubble = "bubble";
		settings.monsterPrize = 2;
		settings.bubblePrize = 2;		

		//**** Monsters *****************************************************

		//thorns
		NeSetMonster thorn = new NeSetMonster("thorns0",1,Integer.MAX_VALUE,NeMonsterType.Static, 0.8f,0.65f); thorn.attack = 1; thorn.attackLegs = 1; thorn.attackTop = 1; thorn.canBeKilledByJumpingOn = false;
		// The same thorn object is stored for both "thorns0" and "thorns2"; the "thorns2" entry is
		// replaced further down by a separate instance with different sizes.
		settings.monsters.put("thorns0",thorn);
		settings.monsters.put("thorns2",thorn);

		//thorns for thistles
		NeSetMonster thistle = new NeSetMonster("thistle",1,Integer.MAX_VALUE,NeMonsterType.Kinematic, 0.8f,0.65f); thistle.attack = 1; thistle.attackLegs = 1; thistle.attackTop = 1; thistle.canBeKilledByJumpingOn = false;
		// Unlike the static thorns, the thistle uses a Kinematic monster type and a FollowArrows
		// motion.
		settings.monsters.put("thistle",thistle);
		settings.elementsMoving.put("thistle",NeMotionType.FollowArrows);

		//thorns
		thorn = new NeSetMonster("thorns1",1,Integer.MAX_VALUE,NeMonsterType.Static, 1f,0.6f); thorn.attack = 1; thorn.attackLegs = 1; thorn.attackTop = 1; thorn.canBeKilledByJumpingOn = false;
		// The thorn variable is reassigned to a new object, so the instance stored under "thorns0"
		// is unaffected.
		settings.monsters.put("thorns1",thorn);
		
		// Replacing "thorns2" here means its final sizes are 1 and 0.6, not the 0.8 and 0.65
		// stored earlier.
		thorn = new NeSetMonster("thorns2",1,Integer.MAX_VALUE,NeMonsterType.Static, 1f,0.6f); thorn.attack = 1; thorn.attackLegs = 1; thorn.attackTop = 1; thorn.canBeKilledByJumpingOn = false;
		settings.monsters.put("thorns2",thorn);

		//simple hedgehog
		NeSetMonster hedgehog = new NeSetMonster("hedgehog1",1,0,NeMonsterType.Normal, 1,0.6f); hedgehog.attack = 1; hedgehog.attackLegs = 1; hedgehog.attackTop = 1; hedgehog.canBeKilledByJumpingOn = false;
		// The monster key "monster-hedgehog1" differs from the name "hedgehog1" passed to the
		// constructor; motion and variables are looked up by the key.
		settings.monsters.put("monster-hedgehog1",hedgehog);
		settings.elementsMoving.put("monster-hedgehog1",NeMotionType.Walk);

		//rolling hedgehog
		NeSetMonster hedgehog2 = new NeSetMonster("hedgehog2",1,0,NeMonsterType.Normal, 1,0.6f); hedgehog2.attack = 1; hedgehog2.attackLegs = 1; hedgehog2.attackTop = 1; hedgehog2.canBeKilledByJumpingOn = false;
		// The rolling hedgehog has a motion speed of 1.5 in elementsMovingSpeeds and a separate
		// ":speedx" of 6 in elementsVariables.
		settings.monsters.put("monster-hedgehog2",hedgehog2);
		settings.elementsMoving.put("monster-hedgehog2",NeMotionType.WalkAndRoll);
		settings.elementsMovingSpeeds.put("monster-hedgehog2",1.5f);
		settings.elementsVariables.put("monster-hedgehog2:speedx",6f);

		//simple frog
		NeSetMonster frog = new NeSetMonster("frog",1,0,NeMonsterType.Normal, 1,0.6f); frog.attack = 1; frog.attackLegs = 1; frog.attackTop = 0; frog.canBeKilledByJumpingOn = true;
		// The frog differs from the hedgehogs: attackTop is 0 and it can be killed by jumping on
		// it.
		settings.monsters.put("monster-frog",frog);
		settings.elementsMoving.put("monster-frog",NeMotionType.SitAndJump);
		// These jump variables repeat the frog's top-attack and jump-kill values as Float and
		// Boolean, so both places must change together to stay consistent.
		settings.elementsVariables.put("monster-frog:jump:topattack", 0f);
		settings.elementsVariables.put("monster-frog:jump:topcanbe", true);

		//monsterfish
		NeSetMonster fish = new NeSetMonster("monsterfish1",1,0,NeMonsterType.Flying, 1,0.6f); fish.attack = 1; fish.attackLegs = 1; fish.attackTop = 0; fish.canBeKilledByJumpingOn = true;
		// Both monsterfish use the Flying type but different motions, one attacking and one flying
		// around.
		settings.monsters.put("monsterfish1",fish);
		settings.elementsMoving.put("monsterfish1",NeMotionType.FlyAndAttack);

		//monsterfish
		NeSetMonster fish2 = new NeSetMonster("monsterfish2",1,0,NeMonsterType.Flying, 1,0.6f); fish2.attack = 1; fish2.attackLegs = 1; fish2.attackTop = 0; fish2.canBeKilledByJumpingOn = true;
		settings.monsters.put("monsterfish2",fish2);
		settings.elementsMoving.put("monsterfish2",NeMotionType.FlyAround);

		//big frog
		NeSetMonster bigfrog = new NeSetMonster("eatingfrog",1,0,NeMonsterType.Normal, 1,0.6f);
		// The boss frog has attackTop 1 and cannot be killed by jumping on it, unlike the small
		// frog.
		bigfrog.attack = 1; bigfrog.attackLegs = 1; bigfrog.attackTop = 1; bigfrog.canBeKilledByJumpingOn = false; 
		// Health is raised to 30 and the physics scale is set separately per axis, 0.7 by 0.2.
		bigfrog.health = 30; bigfrog.phScaleX = 0.7f;  bigfrog.phScaleY = 0.2f; bigfrog.lightBubble = false;
		settings.monsters.put("eatingfrog",bigfrog);  
		// Custom motion is paired with the class object stored under ":motion" on the next line,
		// so both entries are needed for this monster to move.
		settings.elementsMoving.put("eatingfrog",NeMotionType.Custom); 
		// The value is a Class, not an instance.
		settings.elementsVariables.put("eatingfrog:motion", CassyBossFrog.class); 
		settings.elementsVariables.put("eatingfrog:animated:scale", 0.5f);
		// The projectile is configured entirely through "eatingfrog:projectile:" keys: image name,
		// size, vertical shift, force, type, speeds and timing.
		settings.elementsVariables.put("eatingfrog:projectile", "fly");		
		settings.elementsVariables.put("eatingfrog:projectile:size", 60f);
		settings.elementsVariables.put("eatingfrog:projectile:shifty", 80f);
		settings.elementsVariables.put("eatingfrog:projectile:force", 1f);
		settings.elementsVariables.put("eatingfrog:projectile:type",NeProjectileType.Rotating);
		settings.elementsVariables.put("eatingfrog:projectile:speedx", 10f);
		settings.elementsVariables.put("eatingfrog:projectile:speedy", 0f);
		// The last two values are Integers while the other projectile numbers are Floats.
		settings.elementsVariables.put("eatingfrog:projectile:stopafter", 200);
		settings.elementsVariables.put("eatingfrog:projectile:frequency", 160);

	}

}
