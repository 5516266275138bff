/*
 * Fills a game settings object with fixed content: element names for arrows, lives, coins, blocks,
 * platforms, manual animations and monsters, plus per-element tuning values. The work is a single
 * static pass with no return value: each step writes directly into fields or keyed tables of the
 * passed-in settings. An element is linked across several tables by the same string key, and
 * tuning values use keys of the form "element:variable". One desktop-only branch adjusts the poof
 * effect. Monsters are built one at a time through a single reused local variable and stored under
 * their keys.
 */
package ixbevik.miniworld;

import ixbevik.lib.MaApp;
import ixbevik.libese.MaSystem;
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
	public static void setup(NeSettings settings) {
        // This sets the static field on the class, not on the passed instance, so it applies to
        // every settings object.
        NeSettings.version=1;
        
        // global settings
        settings.livesVisible=NeSettings.NeLivesVisible.FloatingBehindCharacter;
        
        // arrow (directional indicator) elements
        settings.elementArrow="directioner";
        settings.elementArrowDouble="doubledirectioner";
        settings.elementArrowNoFollow="dir-nofollow";
        settings.elementArrowStop="dir-pauseup";
        settings.elementArrowDoubleStop="dir-pausetwo";
        settings.elementArrowRound="dir-around";
        settings.elementArrowCurved="dir-curve";
        settings.elementArrowStopStop="dir-stop";
        settings.elementArrowEye="dir-eye";
        settings.elementArrowField="dir-infield";
        settings.elementArrowX2="dir-x2";
        settings.elementArrowX3="dir-x3";
        settings.elementArrowX4="dir-x4";
        settings.elementArrowD2="dir-d2";
        settings.elementArrowD3="dir-d3";
        settings.elementArrowD4="dir-d4";
        settings.elementArrowIgnore="dir-ignore";
        
        
        // lifes and related elements
        settings.elementLife="heart";
        settings.elementLifeWidth=100;
        settings.elementLifeHeight=79;
        // This is computed from the width and height assigned just above, so it must stay after
        // those two lines or it will use their earlier values.
        settings.elementLifeProp=settings.elementLifeHeight/settings.elementLifeWidth;
        settings.elementBlink="blink";
        settings.elementPoof="poof";
        settings.elementFlyingPoof="flyingpoof";
        settings.elementSwimmingPoof="bubble";
        settings.poofSize=20;
        // Only the desktop system sets these three poof values; on any other system they keep
        // whatever the settings object already held.
        if (MaApp.isSystem(MaSystem.Desktop)) {
            settings.poofFrequency=3;
            settings.poofY=-4;
            settings.poofAnim=1;           
        }

        // coins, special coins
        settings.coinElements.put(NeCoinType.Normal, "coin");
        settings.coinElements.put(NeCoinType.Flying, "coin-flying");
        settings.coinElements.put(NeCoinType.Double, "coindouble");
        settings.coinElements.put(NeCoinType.Doubler, "coinx2b");
        settings.coinElements.put(NeCoinType.King, "coinx2");
        settings.coinElements.put(NeCoinType.Queen, "coinking2");
        settings.coinElements.put(NeCoinType.Rotator, "coinrotator");
        settings.coinElements.put(NeCoinType.Tenner, "coinbig");
        settings.coinElements.put(NeCoinType.Timed, "coincloud");
        // Both timers are written as multiples of 60: the Doubler time is 60*8 = 480 and the King
        // time is 60*4 = 240, so Doubler lasts twice as long.
        settings.coinDoublerTime=60*8;
        settings.coinKingTime=60*4;

        
        // infoboards
        settings.elementsPlatforms.put("info-bubble-1", NePlatformType.SwitchableTimed);
        // The same key links three tables: its platform type, its switch time of 60*5 = 300 under
        // "info-bubble-1:switchtime", and its manual animation.
        settings.elementsVariables.put("info-bubble-1:switchtime", 60*5);
        settings.animatedManually.put("info-bubble-1", NeManualAnimations.AspectPulse);
        
        // blocks
        settings.elementsBlocks.put("question0", new NeSetBlock(NeBlockType.DownHeadHitable,"question0", 1, "bounce", "bounce"));
        // question0 through question4 all pass "question0" as the second argument, so they share
        // that value; only question5 passes "question5b".
        settings.elementsBlocks.put("question1", new NeSetBlock(NeBlockType.DownHeadHitable,"question0", 1, "bounce", "bounce"));
        settings.elementsBlocks.put("question2", new NeSetBlock(NeBlockType.DownHeadHitable,"question0", 1, "bounce", "bounce"));
        settings.elementsBlocks.put("question3", new NeSetBlock(NeBlockType.DownHeadHitable,"question0", 1, "bounce", "bounce"));
        settings.elementsBlocks.put("question4", new NeSetBlock(NeBlockType.DownHeadHitable,"question0", 1, "bounce", "bounce"));
        settings.elementsBlocks.put("question5", new NeSetBlock(NeBlockType.DownHeadHitable,"question5b", 1, "bounce", "bounce"));
        settings.elementsBlocks.put("chest", new NeSetBlock(NeBlockType.JumpOnHitable,"",100, "halfexplode", "explode"));
        settings.elementsBlocks.put("booster", new NeSetBlock(NeBlockType.JumpOnHitable,"",100, "halfexplode", "explode"));
        // Only booster gets the extra "dynamic" variable, which sets it apart from chest, whose
        // block settings are otherwise identical.
        settings.elementsVariables.put("booster:dynamic", true);                
        settings.elementsBlocks.put("destructable", new NeSetBlock(NeBlockType.DownHeadHitable,"destructable-part", 100, "bounce", "destruct"));
        settings.elementsBlocks.put("coin-flyingking", new NeSetBlock(NeBlockType.TouchableTransparent, "", 100, "halfexplode", "explode", NeCommonAnimations.ScalePulse));
        settings.elementsBlocks.put("coincloudmain", new NeSetBlock(NeBlockType.TouchableTransparentTimerMedium, "", 100, "halfexplode", "explode", NeCommonAnimations.ScalePulse));
        
        // Each zone uses the same block type as the matching block above: TouchableTransparent for
        // the flying king and TouchableTransparentTimerMedium for the cloud.
        settings.elementsBlockZones.put("zone-flyingking", NeBlockType.TouchableTransparent);
        settings.elementsBlockZones.put("zone-cloud", NeBlockType.TouchableTransparentTimerMedium);
        
        // platform
        settings.multiplyPerCharacter.add("carpet");
        // The carpet is also placed in the per-character multiply list. Its shift variables are
        // float literals, 0f and -0.04f, unlike some int values stored elsewhere in this table.
        settings.elementsPlatforms.put("carpet", NePlatformType.FlyingCarpet);
        settings.elementsVariables.put("carpet:shiftx", 0f);
        settings.elementsVariables.put("carpet:shifty", -0.04f);        

        // Eight switchable boxes, keyed by two numbers: 1 to 4, then -1 or -2.
        settings.elementsPlatforms.put("box1-1", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box2-1", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box3-1", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box4-1", NePlatformType.Switchable);    
        settings.elementsPlatforms.put("box1-2", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box2-2", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box3-2", NePlatformType.Switchable);
        settings.elementsPlatforms.put("box4-2", NePlatformType.Switchable);
        
        // The "lever-" keys use the once-only transparent switch type, while the "lever2-" keys
        // use the repeatable transparent type.
        settings.elementsPlatforms.put("lever-1", NePlatformType.SwitchableOnceTransparent);
        settings.elementsPlatforms.put("lever-2", NePlatformType.SwitchableOnceTransparent);
        settings.elementsPlatforms.put("lever2-1", NePlatformType.SwitchableTransparent);
        settings.elementsPlatforms.put("lever2-2", NePlatformType.SwitchableTransparent);

        
        settings.elementsPlatforms.put("spiderweb", NePlatformType.BouncyDestructableBarrier);
        // The teleport keys get only a manual animation and have no platform or block entry here.
        settings.animatedManually.put("teleport1", NeManualAnimations.HorizontalSqueeze);
        settings.animatedManually.put("teleport2", NeManualAnimations.HorizontalSqueeze);
        settings.animatedManually.put("teleport3", NeManualAnimations.HorizontalSqueeze);
        settings.animatedManually.put("teleport4", NeManualAnimations.HorizontalSqueeze);

        settings.animatedManually.put("whitediamond", NeManualAnimations.DiamondRotate);
        settings.animatedManuallyRemove.put("whitediamond",NeManualAnimations.Collect);
        // The diamond's extra image uses its own name in the "before" table, while the potions
        // below add a separate swirl image in the "after" table.
        settings.animatedManuallyImage0before.put("whitediamond", new NeSetAdditionalImage("whitediamond",0,0,1));

        // Every potion repeats the same three-step pattern: rotate animation, collect on removal,
        // and an extra swirl image whose number matches the potion's number.
        settings.animatedManually.put("potion0", NeManualAnimations.SwirlRotate);
        settings.animatedManuallyRemove.put("potion0",NeManualAnimations.Collect);
        settings.animatedManuallyImage2after.put("potion0", new NeSetAdditionalImage("swirl0",0,0,1));

        settings.animatedManually.put("potion1", NeManualAnimations.SwirlRotate);
        settings.animatedManuallyRemove.put("potion1",NeManualAnimations.Collect);
        settings.animatedManuallyImage2after.put("potion1", new NeSetAdditionalImage("swirl1",0,0,1));

        settings.animatedManually.put("potion2", NeManualAnimations.SwirlRotate);
        settings.animatedManuallyRemove.put("potion2",NeManualAnimations.Collect);
        settings.animatedManuallyImage2after.put("potion2", new NeSetAdditionalImage("swirl2",0,0,1));

        settings.animatedManually.put("potion3", NeManualAnimations.SwirlRotate);
        settings.animatedManuallyRemove.put("potion3",NeManualAnimations.Collect);
        settings.animatedManuallyImage2after.put("potion3", new NeSetAdditionalImage("swirl3",0,0,1));

        // monsters
        settings.blinkingTime=60*3;

        // This single variable is reused. Each block below assigns a new object before setting
        // fields, so entries already stored keep their own settings. Setting fields without a
        // fresh "new" would change the object already stored in the table.
        NeSetMonster monster;
        
        monster=new NeSetMonster("bird", 1, 0, NeMonsterType.Normal,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=false;
        monster.phScaleY=1f;
        monster.phShiftY=20f;
        // The bird's motion and jump values all use the "monster-bird" key prefix. The values mix
        // int literals (frequency 120, delay -2) with float literals (delaystep 10f) and a
        // boolean.
        settings.monsters.put("monster-bird", monster);
        settings.elementsMoving.put("monster-bird", NeMotionType.SitAndJumpFreq);
        settings.elementsVariables.put("monster-bird:frequency",60*2);
        settings.elementsVariables.put("monster-bird:delay",-2);
        settings.elementsVariables.put("monster-bird:delaystep",10f);
        settings.elementsVariables.put("monster-bird:speedx",0f);
        settings.elementsVariables.put("monster-bird:speedy",2f);
        settings.elementsVariables.put("monster-bird:jump:topattack",1f);
        settings.elementsVariables.put("monster-bird:jump:topcanbe",false);

        // The third argument is Integer.MAX_VALUE, whereas most monsters here pass 0 or 1. This
        // segment gets no motion entry, and its scale variable uses the plain "catersegment" key.
        monster=new NeSetMonster("catersegment", 1, Integer.MAX_VALUE, NeMonsterType.NormalKinematic,1.2f,0.65f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=1;
        monster.canBeKilledByJumpingOn=false;     
        settings.elementsVariables.put("catersegment:animated:scale", 4f);
        settings.monsters.put("catersegment", monster);

        // Bee, bat and bat2 are configured identically except for their names and keys: flying,
        // attack 1 on the whole body and legs but 0 on top, killable by jumping on, and FlyAround
        // motion.
        monster=new NeSetMonster("bee", 1, 0, NeMonsterType.Flying,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;
        settings.monsters.put("monster-bee", monster);
        settings.elementsMoving.put("monster-bee", NeMotionType.FlyAround);
        
        monster=new NeSetMonster("bat", 1, 0, NeMonsterType.Flying,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;
        settings.monsters.put("monster-bat", monster);
        settings.elementsMoving.put("monster-bat", NeMotionType.FlyAround);

        monster=new NeSetMonster("bat2", 1, 0, NeMonsterType.Flying,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;
        settings.monsters.put("monster-bat2", monster);
        settings.elementsMoving.put("monster-bat2", NeMotionType.FlyAround);

        // All three attack values are 0, and a particle emitter is set up for this monster. It is
        // stored under "fly" without the "monster-" prefix.
        monster=new NeSetMonster("fly", 1, 0, NeMonsterType.Flying,1,0.6f);
        monster.attack=0;
        monster.attackLegs=0;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;        
        monster.isTransparent=true;
        monster.hitResistant=true;
        monster.particle="poof";
        monster.particleSizeX=30;
        monster.particleSizeY=30;
        monster.particleFreq=5;
        monster.particleType=NeParticleType.SlowSplash;

        settings.monsters.put("fly", monster);
        settings.elementsMoving.put("fly", NeMotionType.FlyAway);
        
        // Unlike fly, this monster attacks with value 1, sets attackDelayed to 60, passes 1000*10
        // = 10000 as the third argument, and uses FlyChase motion.
        monster=new NeSetMonster("darkfly", 1, 1000*10, NeMonsterType.Flying,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;
        monster.isTransparent=true;
        monster.hitResistant=true;        
        monster.attackDelayed=60;
        monster.particle="yelloweyed";
        monster.particleSizeX=40;
        monster.particleSizeY=40;
        monster.particleFreq=5;
        monster.particleType=NeParticleType.SlowSplash;

        settings.monsters.put("darkfly", monster);
        settings.elementsMoving.put("darkfly", NeMotionType.FlyChase);        
        
        
        // This is built with the same "darkfly" first argument but stored under "darkflyfollower".
        // It sets all attack values to Integer.MAX_VALUE, cannot be killed by jumping on, leaves
        // attackDelayed unset, and uses FollowArrows motion.
        monster=new NeSetMonster("darkfly", 1, 1000*10, NeMonsterType.Flying,1,0.6f);
        monster.attack=Integer.MAX_VALUE;
        monster.attackLegs=Integer.MAX_VALUE;
        monster.attackTop=Integer.MAX_VALUE;
        monster.canBeKilledByJumpingOn=false;
        monster.isTransparent=true;
        monster.hitResistant=true;
        monster.particle="yelloweyed";
        monster.particleSizeX=40;
        monster.particleSizeY=40;
        monster.particleFreq=5;
        monster.particleType=NeParticleType.SlowSplash;

        settings.monsters.put("darkflyfollower", monster);
        settings.elementsMoving.put("darkflyfollower", NeMotionType.FollowArrows);
         
        // The hornet passes 1 as its third argument, unlike the bee's 0, and uses FlyAndAttack
        // motion.
        monster=new NeSetMonster("hornet", 1, 1, NeMonsterType.Flying,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=true;
        settings.monsters.put("monster-hornet", monster);
        settings.elementsMoving.put("monster-hornet", NeMotionType.FlyAndAttack);

        
        // Both snails use the Hidable type and cannot be killed by jumping on. snail1 only walks,
        // while snail2 also shoots.
        monster=new NeSetMonster("snail1", 1, 0, NeMonsterType.Hidable,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=false;
        settings.monsters.put("monster-snail1", monster);
        settings.elementsMoving.put("monster-snail1", NeMotionType.Walk);

        monster=new NeSetMonster("snail2", 1, 1, NeMonsterType.Hidable,1,0.6f);
        monster.attack=1;
        monster.attackLegs=1;
        monster.attackTop=0;
        monster.canBeKilledByJumpingOn=false;
        settings.monsters.put("monster-snail2", monster);
        settings.elementsMoving.put("monster-snail2", NeMotionType.WalkAndShootOnSight);
        // All projectile settings sit under "monster-snail2:projectile". Speed is 10f on x and 0f
        // on y. stopafter is the int 200, and frequency is 60*1 = 60.
        settings.elementsVariables.put("monster-snail2:projectile", "snailfire");
        settings.elementsVariables.put("monster-snail2:projectile:size", 50f);        
        settings.elementsVariables.put("monster-snail2:projectile:shifty", 20f);
        settings.elementsVariables.put("monster-snail2:projectile:force", 1f);
        settings.elementsVariables.put("monster-snail2:projectile:type", NeProjectileType.Normal);
        settings.elementsVariables.put("monster-snail2:projectile:speedx", 10f);
        settings.elementsVariables.put("monster-snail2:projectile:speedy", 0f);
        settings.elementsVariables.put("monster-snail2:projectile:stopafter", 200);
        settings.elementsVariables.put("monster-snail2:projectile:frequency", 60*1);
        
    }
}
