/*
 * Fills the same NeSettings tables for the underground stage, following the tower setup's
 * conventions: monster definitions, platform and motion kinds with speeds, and "name:attribute"
 * variables. A single local mon is reused, with a fresh NeSetMonster for each entry.
 */
package ixbevik.miniworld;

import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

public class CassyUndergroundSetup {
	public static void setup(NeSettings data){

		// "monster-violet" gets no motion or speed entry here.
		NeSetMonster mon = new NeSetMonster("violet", 1, 0, NeMonsterType.NormalKinematic, 1.0f,1.0f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		data.monsters.put("monster-violet",mon);   
		
		data.elementsPlatforms.put("circularunder",NePlatformType.WheelStatic);
		data.elementsPlatforms.put("movingplatform",NePlatformType.OneWay);
		data.elementsMoving.put("movingplatform", NeMotionType.FollowArrows);
		data.elementsMovingSpeeds.put("movingplatform",1.4f);
		
		mon = new NeSetMonster("redboss", 1, 30, NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		// This scale key uses the prefix "redboss", the constructor's first argument, while the
		// monster, motion and motion-class entries use "monster-boss".
		data.elementsVariables.put("redboss:animated:scale",0.3f); 
		data.monsters.put("monster-boss",mon);   
		data.elementsMoving.put("monster-boss", NeMotionType.Custom);
		data.elementsVariables.put("monster-boss:motion",CassyBossStalker.class);
		
		mon = new NeSetMonster("worm2", 1, Integer.MAX_VALUE, NeMonsterType.NormalStatic, 1.0f,0.6f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;
		// "worm2" has no motion entry. "worm3" below is built the same way but adds SitAndShoot
		// with a projectile.
		data.elementsVariables.put("worm2:animated:scale",1f);
		data.monsters.put("worm2",mon);   
		
		mon = new NeSetMonster("thornunder", 1, Integer.MAX_VALUE, NeMonsterType.Static, 0.8f,0.65f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;
		data.monsters.put("thornunder",mon);
		
		data.elementsPlatforms.put("ropeunder",NePlatformType.SimpleRope);
		
		mon = new NeSetMonster("worm3", 1, 2, NeMonsterType.NormalStatic, 1.0f,0.6f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=1;
		mon.canBeKilledByJumpingOn=false;
		data.elementsVariables.put("worm3:animated:scale",1f);
		data.monsters.put("worm3",mon);
		data.elementsMoving.put("worm3", NeMotionType.SitAndShoot);
		// Unlike the tower's projectile sets, "worm3" has no "target" key and adds a Boolean
		// "flip". Speeds are 0 on x and 10 on y.
		data.elementsVariables.put("worm3:projectile","sharpcircle");
		data.elementsVariables.put("worm3:projectile:size",50f);
		data.elementsVariables.put("worm3:projectile:shiftx",10f);
		data.elementsVariables.put("worm3:projectile:shifty",-10f);
		data.elementsVariables.put("worm3:projectile:force",1f);
		data.elementsVariables.put("worm3:projectile:type",NeProjectileType.Normal);
		data.elementsVariables.put("worm3:projectile:speedx",0f);
		data.elementsVariables.put("worm3:projectile:speedy",10f);
		data.elementsVariables.put("worm3:projectile:stopafter",200);
		data.elementsVariables.put("worm3:projectile:frequency",180);
		data.elementsVariables.put("worm3:projectile:delay",60);  
		data.elementsVariables.put("worm3:flip",false);
		
		mon = new NeSetMonster("skull", 1, 0, NeMonsterType.Normal, 1f,1f);
		mon.attack=1;
		mon.attackLegs=1;
		mon.attackTop=0;
		mon.canBeKilledByJumpingOn=true;
		data.monsters.put("skull",mon);   
		data.elementsMoving.put("skull", NeMotionType.WalkAndRoll);
		data.elementsMovingSpeeds.put("skull",1.5f); 
		// Besides its moving speed of 1.5, "skull" carries speedx and distancex as Float variables
		// for WalkAndRoll.
		data.elementsVariables.put("skull:speedx",6f); 
		data.elementsVariables.put("skull:distancex",15f);
		
		data.elementsPlatforms.put("underexit",NePlatformType.ExitInside);
		// Same four exit keys as "doorclosed" in the tower setup.
		data.elementsVariables.put("underexit:scalex",0.2f);
		data.elementsVariables.put("underexit:scaley",0.5f);
		data.elementsVariables.put("underexit:shiftx",0.0f);
		data.elementsVariables.put("underexit:shifty",-0.4f);
	}
}
