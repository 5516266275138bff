/*
 * Registers the tower stage's element behaviour in the shared NeSettings tables, all keyed by
 * element name: manual animations, platform kinds, motion kinds and speeds, monster definitions,
 * and per-element variables stored under "name:attribute" keys. One name can appear in several
 * tables at once, so a single element such as "bluebouncer" gets a platform kind, an animation and
 * its variables together. The method only fills maps and reads nothing back. Calling it again puts
 * the same entries again, and each key keeps its last value.
 */
package ixbevik.miniworld;

import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeManualAnimations;
import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeProperty;
import ixbevik.newton.NeSetBlock;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

public class CassyTowerSetup {

	/**
	 * Fills data in place through put calls, so an entry that already exists under the same key in
	 * one of these maps is replaced.
	 */
	public static void setup(NeSettings data){
		data.animatedManually.put("candelier",NeManualAnimations.SimpleLamp);
		data.animatedManually.put("troch0",NeManualAnimations.Frames4Normal);
		
		data.animatedManually.put("pulsinglight",NeManualAnimations.PulsingLight);
		data.animatedManually.put("jump",NeManualAnimations.RandomFlashes);
		
		data.elementsPlatforms.put("Crate", NePlatformType.BoxDynamic);	
		data.elementsPlatforms.put("crate", NePlatformType.BoxDynamic);
		
		data.animatedManually.put("baner1",NeManualAnimations.MaterialWindUpDown);	
		data.animatedManually.put("baner2",NeManualAnimations.MaterialWindUpDown);
		data.animatedManually.put("baner3",NeManualAnimations.MaterialWindUpDown);
		data.animatedManually.put("baner4",NeManualAnimations.MaterialWindUpDown);
		data.animatedManually.put("flag",NeManualAnimations.MaterialWindUpDown);
		
		data.elementsPlatforms.put("bluebouncer",NePlatformType.BouncyBall);
		data.animatedManually.put("bluebouncer",NeManualAnimations.SimpleRound2);
		// Values in elementsVariables have mixed types (here a Float and an NeCommonAnimations
		// constant), so whatever reads a key must cast to the type that key was stored with.
		data.elementsVariables.put("bluebouncer:force",7.0f);
		data.elementsVariables.put("bluebouncer:bounceanim",NeCommonAnimations.BounceCenter);
		
		// "bluebouncer-inside" is its own block entry, separate from the "bluebouncer" platform,
		// animation and variables above.
		data.elementsBlocks.put("bluebouncer-inside", new NeSetBlock(NeBlockType.TouchableTransparent,"",1,"halfexplode","explode" ));
		
		// The local mon is reused for every monster below. Each new NeSetMonster replaces only the
		// local reference, so monsters already put into the map keep their own objects, and fields
		// are set before the put.
		NeSetMonster mon = new NeSetMonster("spike2", 1, Integer.MAX_VALUE, NeMonsterType.Static, 0.8f,0.65f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;  
		data.monsters.put("spike2",mon);
		
		
		mon = new NeSetMonster("spike", 1, Integer.MAX_VALUE, NeMonsterType.Static,0.8f,0.65f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;  
		data.monsters.put("spike",mon);
		// "spike" and "thunder" hold the same NeSetMonster instance, so a later change to its
		// fields through either key shows through both.
		data.monsters.put("thunder",mon);
		
		mon = new NeSetMonster("saw", 1, Integer.MAX_VALUE, NeMonsterType.Kinematic, 0.8f,0.65f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;    
		data.monsters.put("saw",mon);
		
		// "saw" is a monster and also a moving, animated element: FollowArrows motion plus
		// RotateFast animation under the same key.
		data.elementsMoving.put("saw", NeMotionType.FollowArrows);
		data.animatedManually.put("saw", NeManualAnimations.RotateFast);
		
		data.elementsPlatforms.put("doorclosed",NePlatformType.ExitInside);
		// Four floats under the "doorclosed:" prefix go with the ExitInside platform. The
		// underground setup uses the same four keys for "underexit", with scaley 0.5 instead of
		// 0.2.
		data.elementsVariables.put("doorclosed:scalex",0.2f);
		data.elementsVariables.put("doorclosed:scaley",0.2f);
		data.elementsVariables.put("doorclosed:shiftx",0.0f);
		data.elementsVariables.put("doorclosed:shifty",-0.4f);
		
		data.elementsPlatforms.put("chain1",NePlatformType.SimpleRope);
		
		data.elementsPlatforms.put("handle",NePlatformType.SimpleHandle);
		data.elementsPlatforms.put("circular",NePlatformType.WheelStatic);
		
		data.elementsPlatforms.put("fieldelement1",NePlatformType.StaticFull);
		data.elementsPlatforms.put("fieldelement2",NePlatformType.StaticFull);
		data.elementsPlatforms.put("fieldelement3",NePlatformType.StaticFull);
		
		data.elementsPlatforms.put("crystal1",NePlatformType.WheelStaticDestructable);
		// This variable holds an NeProperty constant rather than a number.
		data.elementsVariables.put("crystal1:property1",NeProperty.NoSlide);
		
		data.elementsPlatforms.put("triangle",NePlatformType.TriangleStatic);
		data.elementsMoving.put("triangle", NeMotionType.FollowArrows);
		
		data.elementsPlatforms.put("platform",NePlatformType.OneWay);
		data.elementsMoving.put("platform", NeMotionType.FollowArrows);		
		// Only "platform" gets an explicit speed here; "triangle" and "saw" have FollowArrows
		// motion but no entry in elementsMovingSpeeds.
		data.elementsMovingSpeeds.put("platform",1.2f);
		
		// some clouds:
		data.animatedManually.put("softcloud",NeManualAnimations.CloudMovement);
		data.animatedManually.put("softcloud2",NeManualAnimations.CloudMovement);
		
		
		// monsters
		mon = new NeSetMonster("ghost", 1, 1, NeMonsterType.Ghost, 1.0f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		mon.phShiftY=16;
		// The ghost's speeds are kept as variables (speedx 4, speedy 2) rather than in
		// elementsMovingSpeeds.
		data.monsters.put("ghost",mon); 
		data.elementsMoving.put("ghost", NeMotionType.WalkGhost);
		data.elementsVariables.put("ghost:speedy",2f);
		data.elementsVariables.put("ghost:speedx",4f);    
		
		// "smallerghost" and "redghost" are built with the same first constructor argument "ghost"
		// but stored under their own keys. Their motion and variable entries use the stored key.
		mon = new NeSetMonster("ghost", 1, 1, NeMonsterType.Ghost, 1.0f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		mon.phShiftY=16;
		data.monsters.put("smallerghost",mon);
		data.elementsMoving.put("smallerghost", NeMotionType.FlyAroundWiderGhost);
		data.elementsVariables.put("smallerghost:speedy",1f);
		data.elementsVariables.put("smallerghost:speedx",3f);    
		
		mon = new NeSetMonster("ghost", 1, 3, NeMonsterType.Ghost, 1.0f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		mon.phShiftY=16;
		// Of the three ghost entries, only "redghost" sets blinkingTime.
		mon.blinkingTime=100;
		data.monsters.put("redghost",mon);
		data.elementsMoving.put("redghost", NeMotionType.FlyAroundWiderGhostShoot);
		data.elementsVariables.put("redghost:speedy",1f);
		data.elementsVariables.put("redghost:speedx",3f);    
		// The projectile values differ in boxed type: size, shifts, force and speeds are Float;
		// stopafter, frequency and delay are Integer; target is Boolean; type is an
		// NeProjectileType. For example, stopafter must be read as an Integer, not a Float.
		data.elementsVariables.put("redghost:projectile","ghostlight");
		data.elementsVariables.put("redghost:projectile:size",50f);
		data.elementsVariables.put("redghost:projectile:shiftx",0f);
		data.elementsVariables.put("redghost:projectile:shifty",65f);
		data.elementsVariables.put("redghost:projectile:force",1f);
		data.elementsVariables.put("redghost:projectile:type",NeProjectileType.Normal);
		data.elementsVariables.put("redghost:projectile:speedx",5f);
		data.elementsVariables.put("redghost:projectile:speedy",0f);
		data.elementsVariables.put("redghost:projectile:stopafter",200);
		data.elementsVariables.put("redghost:projectile:frequency",240);
		data.elementsVariables.put("redghost:projectile:target",true);
		data.elementsVariables.put("redghost:projectile:delay",60);
		
		mon = new NeSetMonster("darkknight", 1, 6, NeMonsterType.Normal, 1.0f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;
		mon.phShiftY=32;
		data.monsters.put("darkknight",mon);
		data.elementsMoving.put("darkknight", NeMotionType.WalkAndDash);
		
		mon = new NeSetMonster("darkknightred", 1, 16, NeMonsterType.Normal, 1.0f,1.7f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true; 
		mon.phShiftY=64;
		data.monsters.put("darkknightred",mon);
		// Custom motion is paired with a Class stored under "name:motion". The same pattern is
		// used for "evilios" and, in the underground setup, for "monster-boss".
		data.elementsMoving.put("darkknightred", NeMotionType.Custom);
		data.elementsVariables.put("darkknightred:motion",CassyBossRedKnight.class);
		
		mon = new NeSetMonster("skeleton", 1, 1, NeMonsterType.Normal, 1f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		mon.phShiftY=16;
		// The map key "monster-skeleton" differs from the constructor's first argument "skeleton".
		// The motion and speed entries use the map key.
		data.monsters.put("monster-skeleton",mon);   
		data.elementsMoving.put("monster-skeleton", NeMotionType.Walk);
		data.elementsMovingSpeeds.put("monster-skeleton",2.5f); 
		
		mon = new NeSetMonster("evilios", 1, 1, NeMonsterType.Normal, 1f,1.5f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;
		mon.phShiftY=16;
		data.monsters.put("evilios",mon);
		data.elementsMoving.put("evilios", NeMotionType.Custom);
		data.elementsVariables.put("evilios:motion",CassyBossEvilios.class);
		data.elementsVariables.put("evilios:speedy",2f);
		data.elementsVariables.put("evilios:speedx",4f); 
		// Same projectile keys as "redghost", with size 100 and type PulseRotating instead of 50
		// and Normal.
		data.elementsVariables.put("evilios:projectile","ghostlight2");
		data.elementsVariables.put("evilios:projectile:size",100f);
		data.elementsVariables.put("evilios:projectile:shiftx",0f);
		data.elementsVariables.put("evilios:projectile:shifty",65f);
		data.elementsVariables.put("evilios:projectile:force",1f);
		data.elementsVariables.put("evilios:projectile:type",NeProjectileType.PulseRotating);
		data.elementsVariables.put("evilios:projectile:speedx",5f);
		data.elementsVariables.put("evilios:projectile:speedy",0f);
		data.elementsVariables.put("evilios:projectile:stopafter",200);
		data.elementsVariables.put("evilios:projectile:frequency",240);
		data.elementsVariables.put("evilios:projectile:target",true);
		data.elementsVariables.put("evilios:projectile:delay",60);

		
			
	}
}
