/*
 * Fills a caller-supplied NeSettings object with this game's element image names, coin, block,
 * platform and animation mappings, and monster definitions, all keyed by element name strings.
 * Tuning values for a single element go into elementsVariables under keys of the form
 * "element:name" or "element:group:name", so one element can appear in several maps under the same
 * name. The single static method changes the object in place and returns nothing. Order matters
 * only where a value is derived from earlier assignments or overwritten by a later one.
 */
package ixbevik.cassy;

import ixbevik.newton.NeBlockType;
import ixbevik.newton.NeCoinType;
import ixbevik.newton.NeCommonAnimations;
import ixbevik.newton.NeManualAnimations;
import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NeParticleType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NeProjectileType;
import ixbevik.newton.NeSetAdditionalImage;
import ixbevik.newton.NeSetBlock;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

public class CassyCommonSetup {

	/**
	 * Writes straight into s and the collections it holds, so s must be non-null and those
	 * collections must already exist, or the first field access or put throws a
	 * NullPointerException.
	 */
	public static void setup(NeSettings s){
		
		s.livesVisible = NeSettings.NeLivesVisible.FloatingBehindCharacter;
		
		s.elementArrow = "directioner";
		s.elementArrowDouble = "doubledirectioner";
		s.elementArrowNoFollow = "dir-nofollow";
		s.elementArrowStop = "dir-pauseup";
		s.elementArrowDoubleStop = "dir-pausetwo";
		s.elementArrowRound = "dir-around";
		s.elementArrowCurved = "dir-curve";
		s.elementArrowStopStop = "dir-stop";
		s.elementArrowEye = "dir-eye";
		s.elementArrowField = "dir-infield";
		s.elementArrowX2 = "dir-x2";
		s.elementArrowX3 = "dir-x3";
		s.elementArrowX4 = "dir-x4";
		s.elementArrowD2 = "dir-d2";
		s.elementArrowD3 = "dir-d3";
		s.elementArrowD4 = "dir-d4";
		s.elementArrowIgnore = "dir-ignore";
		
		s.elementLife = "heart";
		s.elementLifeWidth = 100f;
		s.elementLifeHeight = 79f;
		// Derived from the two lines above, so it must stay after them: 79f / 100f gives a
		// height-to-width ratio of 0.79.
		s.elementLifeProp = s.elementLifeHeight/s.elementLifeWidth;
		s.elementBlink = "blink";
		s.elementPoof = "poof";
		s.elementFlyingPoof = "flyingpoof";
		s.elementSwimmingPoof = "bubble";
		s.poofSize = 20f;
		
		//Coins
		s.coinElements.put(NeCoinType.Normal,"coin");
		s.coinElements.put(NeCoinType.Flying,"coin-flying");
		s.coinElements.put(NeCoinType.Double,"coindouble");
		s.coinElements.put(NeCoinType.Doubler,"coinx2b");
		s.coinElements.put(NeCoinType.King,"coinx2");
		s.coinElements.put(NeCoinType.Queen,"coinking2");
		s.coinElements.put(NeCoinType.Rotator,"coinrotator");
		s.coinElements.put(NeCoinType.Tenner,"coinbig");
		s.coinElements.put(NeCoinType.Timed,"coincloud");
		
		// Doubler time is 8*60 = 480 and king time is 4*60 = 240, so the doubler lasts twice as
		// long in the same units.
		s.coinDoublerTime = 8*60;
		s.coinKingTime = 4*60; 
		
		// info-bubble-1 is set up in three places under one key: as a timed switchable platform,
		// with a switch time of 60*5 = 300 stored as an Integer, and with a manual pulse
		// animation.
		s.elementsPlatforms.put("info-bubble-1", NePlatformType.SwitchableTimed );
		s.elementsVariables.put("info-bubble-1:switchtime", 60*5);
		s.animatedManually.put("info-bubble-1", NeManualAnimations.AspectPulse);

		
		// The first five question blocks all use "question0" as their second argument. Only
		// question5 uses "question5b". All six share type, the value 1 and the two "bounce"
		// animation names.
		s.elementsBlocks.put("question0", new NeSetBlock( NeBlockType.DownHeadHitable,"question0",1,"bounce","bounce" ));
		s.elementsBlocks.put("question1", new NeSetBlock( NeBlockType.DownHeadHitable,"question0",1,"bounce","bounce" ));
		s.elementsBlocks.put("question2", new NeSetBlock( NeBlockType.DownHeadHitable,"question0",1,"bounce","bounce" ));
		s.elementsBlocks.put("question3", new NeSetBlock( NeBlockType.DownHeadHitable,"question0",1,"bounce","bounce" ));
		s.elementsBlocks.put("question4", new NeSetBlock( NeBlockType.DownHeadHitable,"question0",1,"bounce","bounce" ));
		s.elementsBlocks.put("question5", new NeSetBlock( NeBlockType.DownHeadHitable,"question5b",1,"bounce","bounce" ));
		// Chest and booster pass an empty string where the question blocks pass an image name.
		// Booster is marked dynamic by the Boolean variable just below.
		s.elementsBlocks.put("chest", new NeSetBlock(  NeBlockType.JumpOnHitable,"",100,"halfexplode","explode" ));
		s.elementsBlocks.put("booster", new NeSetBlock(  NeBlockType.JumpOnHitable,"",100,"halfexplode","explode" ));
		
		s.elementsVariables.put("booster:dynamic",true);
		
		s.elementsBlocks.put("destructable", new NeSetBlock( NeBlockType.DownHeadHitable,"destructable-part",100,"bounce","destruct" ));
		// These two blocks use the longer constructor that adds a common ScalePulse animation.
		// Their block types are the same ones used for the two zones registered below.
		s.elementsBlocks.put("coin-flyingking", new NeSetBlock(  NeBlockType.TouchableTransparent,"",100,"halfexplode","explode",NeCommonAnimations.ScalePulse ));
		s.elementsBlocks.put("coincloudmain", new NeSetBlock( NeBlockType.TouchableTransparentTimerMedium,"",100,"halfexplode","explode",NeCommonAnimations.ScalePulse ));
		
		s.elementsBlockZones.put("zone-flyingking",NeBlockType.TouchableTransparent);
		s.elementsBlockZones.put("zone-cloud",NeBlockType.TouchableTransparentTimerMedium);
		
		
		// The carpet is listed for per-character multiplication and registered as a flying-carpet
		// platform. Its shift variables are Float values: 0 on x and -0.04 on y.
		s.multiplyPerCharacter.add("carpet");
		s.elementsPlatforms.put("carpet", NePlatformType.FlyingCarpet);
		s.elementsVariables.put("carpet:shiftx", 0f);
		s.elementsVariables.put("carpet:shifty", -0.04f);
		// Eight switchable box platforms, named box1 to box4 with suffixes -1 and -2.
		s.elementsPlatforms.put("box1-1", NePlatformType.Switchable);
		s.elementsPlatforms.put("box2-1", NePlatformType.Switchable);
		s.elementsPlatforms.put("box3-1", NePlatformType.Switchable);
		s.elementsPlatforms.put("box4-1", NePlatformType.Switchable);
		s.elementsPlatforms.put("box1-2", NePlatformType.Switchable);
		s.elementsPlatforms.put("box2-2", NePlatformType.Switchable);
		s.elementsPlatforms.put("box3-2", NePlatformType.Switchable);
		s.elementsPlatforms.put("box4-2", NePlatformType.Switchable);
		
		s.elementsPlatforms.put("lever-1", NePlatformType.SwitchableOnceTransparent );
		s.elementsPlatforms.put("lever-2", NePlatformType.SwitchableOnceTransparent );
		
		s.elementsPlatforms.put("spiderweb", NePlatformType.BouncyDestructableBarrier);
		
		s.animatedManually.put("teleport1", NeManualAnimations.HorizontalSqueeze);
		s.animatedManually.put("teleport2", NeManualAnimations.HorizontalSqueeze);
		s.animatedManually.put("teleport3", NeManualAnimations.HorizontalSqueeze);
		s.animatedManually.put("teleport4", NeManualAnimations.HorizontalSqueeze);
	
		// A collectible takes up to three entries: an idle animation, a removal animation
		// (Collect) and an extra image. Whitediamond draws a copy of its own image before itself,
		// with arguments 0, 0 and 1.
		s.animatedManually.put("whitediamond", NeManualAnimations.DiamondRotate );
		s.animatedManuallyRemove.put("whitediamond", NeManualAnimations.Collect );
		s.animatedManuallyImage0before.put("whitediamond", new NeSetAdditionalImage("whitediamond",0,0,1));
		
		// Each potion uses the same rotate and collect animations and draws a swirl image after
		// itself. Swirl0 to swirl3 match potion0 to potion3.
		s.animatedManually.put("potion0", NeManualAnimations.SwirlRotate );
		s.animatedManuallyRemove.put("potion0", NeManualAnimations.Collect );
		s.animatedManuallyImage2after.put("potion0", new NeSetAdditionalImage("swirl0",0,0,1));

		s.animatedManually.put("potion1", NeManualAnimations.SwirlRotate );
		s.animatedManuallyRemove.put("potion1", NeManualAnimations.Collect );
		s.animatedManuallyImage2after.put("potion1", new NeSetAdditionalImage("swirl1",0,0,1));

		s.animatedManually.put("potion2", NeManualAnimations.SwirlRotate );
		s.animatedManuallyRemove.put("potion2", NeManualAnimations.Collect );
		s.animatedManuallyImage2after.put("potion2", new NeSetAdditionalImage("swirl2",0,0,1));

		s.animatedManually.put("potion3", NeManualAnimations.SwirlRotate );
		s.animatedManuallyRemove.put("potion3", NeManualAnimations.Collect );
		s.animatedManuallyImage2after.put("potion3", new NeSetAdditionalImage("swirl3",0,0,1));

		
		
		//Blinking time (the second assignment wins)
		s.blinkingTime = 5 * 60;
		s.blinkingTime = 3 * 60;
		
		
		// One variable is reused for every monster. Each block builds a new NeSetMonster and puts
		// it into s.monsters before the next reassignment, so each key ends up holding its own
		// object.
		NeSetMonster monster;
		// The monsters key is "monster-bird", while the constructor's first argument is "bird".
		// Later monster keys follow the same prefix pattern, except "fly" and "darkfly".
		monster = new NeSetMonster("bird",1,0,NeMonsterType.Normal,1f,0.6f);
		monster.attack = 1;
		monster.attackLegs = 1;
		monster.attackTop = 0;
		monster.canBeKilledByJumpingOn = false;
		monster.phScaleY = 1f;
		monster.phShiftY = 20f;
		
		s.monsters.put("monster-bird", monster);
		// Bird settings mix value types: frequency 60*2 = 120 and delay -2 are stored as Integer,
		// while delaystep, speedx, speedy and jump:topattack are Float, and jump:topcanbe is
		// Boolean.
		s.elementsMoving.put("monster-bird", NeMotionType.SitAndJumpFreq);
		s.elementsVariables.put("monster-bird:frequency", 60*2);
		s.elementsVariables.put("monster-bird:delay", -2);
		s.elementsVariables.put("monster-bird:delaystep", 10f);
		s.elementsVariables.put("monster-bird:speedx", 0f);
		s.elementsVariables.put("monster-bird:speedy", 2f);
		s.elementsVariables.put("monster-bird:jump:topattack", 1f);
		s.elementsVariables.put("monster-bird:jump:topcanbe", false);
		
				// Bee and bat differ only in their first constructor argument. Both are flying,
				// can be killed by jumping on and move with FlyAround.
				monster = new NeSetMonster("bee",1,0,NeMonsterType.Flying,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = true;
				
				s.monsters.put("monster-bee", monster);
				s.elementsMoving.put("monster-bee", NeMotionType.FlyAround );
				
				monster = new NeSetMonster("bat",1,0,NeMonsterType.Flying,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = true;
				
				s.monsters.put("monster-bat", monster);
				s.elementsMoving.put("monster-bat", NeMotionType.FlyAround );
				
				
				// Fly has all three attack values set to 0 and is transparent and hit resistant.
				// It gives off "poof" particles at 30 by 30 with frequency 5 and moves with
				// FlyAway.
				monster = new NeSetMonster("fly",1,0,NeMonsterType.Flying,1f,0.6f);
						monster.attack = 0;
				monster.attackLegs = 0;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = true;
				
				monster.isTransparent = true;
				monster.hitResistant = true;

				monster.particle = "poof";
				monster.particleSizeX = 30f;
				monster.particleSizeY = 30f;
				monster.particleFreq = 5;
				monster.particleType = NeParticleType.SlowSplash;
				s.monsters.put("fly", monster);
				s.elementsMoving.put("fly", NeMotionType.FlyAway );


				// Darkfly passes 10000 as its third constructor argument, where the other monsters
				// pass 0 or 1. It also sets attackDelayed to 60 and chases with FlyChase, using
				// larger 40 by 40 "yelloweyed" particles.
				monster = new NeSetMonster("darkfly",1,10000,NeMonsterType.Flying,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = true;

				monster.isTransparent = true;
				monster.hitResistant = true;
				monster.attackDelayed = 60;

				monster.particle = "yelloweyed";
				monster.particleSizeX = 40f;
				monster.particleSizeY = 40f;
				monster.particleFreq = 5;
				monster.particleType = NeParticleType.SlowSplash;
				s.monsters.put("darkfly", monster);
				s.elementsMoving.put("darkfly", NeMotionType.FlyChase );
				
				
				// Hornet matches bee and bat except for a third constructor argument of 1 and the
				// FlyAndAttack motion.
				monster = new NeSetMonster("hornet",1,1,NeMonsterType.Flying,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = true;
				
				s.monsters.put("monster-hornet", monster);
				s.elementsMoving.put("monster-hornet", NeMotionType.FlyAndAttack );
				
				// Both snails are Hidable and cannot be killed by jumping on. Snail1 only walks,
				// while snail2 walks and shoots on sight.
				monster = new NeSetMonster("snail1",1,0,NeMonsterType.Hidable,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = false;
				
				s.monsters.put("monster-snail1", monster);
				s.elementsMoving.put("monster-snail1", NeMotionType.Walk );
				
				monster = new NeSetMonster("snail2",1,1,NeMonsterType.Hidable,1f,0.6f);
						monster.attack = 1;
				monster.attackLegs = 1;
				monster.attackTop = 0;
				monster.canBeKilledByJumpingOn = false;
				
				s.monsters.put("monster-snail2", monster);
				s.elementsMoving.put("monster-snail2", NeMotionType.WalkAndShootOnSight );
				
			    
					// Projectile settings for snail2 all sit under the "monster-snail2:projectile"
					// prefix. Size is 1f*50f = 50f, speed is 10 on x and 0 on y, while stopafter
					// (200) and frequency (60) are stored as Integer and the rest as Float or
					// enum.
					s.elementsVariables.put("monster-snail2:projectile", "snailfire");
					s.elementsVariables.put("monster-snail2:projectile:size", 1f*50f);
					s.elementsVariables.put("monster-snail2:projectile:shifty", 20f );
					s.elementsVariables.put("monster-snail2:projectile:force", 1f);
					s.elementsVariables.put("monster-snail2:projectile:type", NeProjectileType.Normal);
					s.elementsVariables.put("monster-snail2:projectile:speedx", 10f);
					s.elementsVariables.put("monster-snail2:projectile:speedy", 0f );
					s.elementsVariables.put("monster-snail2:projectile:stopafter", 200);
					s.elementsVariables.put("monster-snail2:projectile:frequency", 60);
	
	}
	
}
