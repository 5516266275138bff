package ixbevik.miniworld;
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
 * Game built on NePlatformerGame. setup() creates a fresh NeSettings and fills it with every
 * world, element, monster and control rule this game uses.
 */
public class CassyGame extends NePlatformerGame {

    /**
     * Setup of the whole game (worlds, platforms, monsters, fields, etc.)
     */
    @Override
    public void setup() {

        // initialize setting
        settings = new NeSettings();

        // common mechanics
        CassyCommonSetup.setup(settings);

        // all world-specific items
        CassyForestSetup.setup(settings);
        // The world setups run after the common setup and before the shared entries below. All of
        // them write into the same settings object.
        CassyCandylandSetup.setup(settings);
        CassyDesertSetup.setup(settings);
        CassyTowerSetup.setup(settings);
        CassyUndergroundSetup.setup(settings);

        defineHelpers();


        // How to control the game

        // setup one toggle
        settings.toggleOn = "end-tick";
        settings.toggleOff = "beg-box";

        // setup controller selection images
        settings.controllerSelectedOn = "slot1";
        settings.controllerSelectedOff = "slot3";

        settings.controllerSelected = "yellowband";

        // Platforms setup

        settings.elementsPlatforms.put("waterflower1", NePlatformType.Bouncy);
        settings.elementsPlatforms.put("waterflower2", NePlatformType.Bouncy);
        settings.elementsPlatforms.put("waterflower3", NePlatformType.Bouncy);
        settings.elementsPlatforms.put("treetop1", NePlatformType.Bouncy);

        settings.elementsPlatforms.put("field1", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field2", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field3", NePlatformType.StaticRound);
        settings.elementsPlatforms.put("field4", NePlatformType.StaticRound);

        // globes attached above the head
        settings.elementsAttachables.put("globe1", NeAttachableType.AboveHead);
        // Per-element variables are keyed as "<element>:<name>". The prefix must match the key
        // given to elementsAttachables exactly, here "globe1". All four globes share the same
        // animation and zero shift.
        settings.elementsVariables.put("globe1:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe1:shiftx", 0f);
        settings.elementsVariables.put("globe1:shifty", 0f);

        settings.elementsAttachables.put("globe2", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe2:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe2:shiftx", 0f);
        settings.elementsVariables.put("globe2:shifty", 0f);

        settings.elementsAttachables.put("globe3", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe3:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe3:shiftx", 0f);
        settings.elementsVariables.put("globe3:shifty", 0f);

        settings.elementsAttachables.put("globe4", NeAttachableType.AboveHead);
        settings.elementsVariables.put("globe4:anim", NeCommonAnimations.ForeverRotatePulse);
        settings.elementsVariables.put("globe4:shiftx", 0f);
        settings.elementsVariables.put("globe4:shifty", 0f);

        // Clouds
        settings.elementsPlatforms.put("cloud1", NePlatformType.Cloud);
        settings.elementsPlatforms.put("cloud2", NePlatformType.Cloud);

        // Boyant items
        settings.elementsPlatforms.put("fish1", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish2", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish3", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish4", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish5", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish6", NePlatformType.BoyantRound);
        settings.elementsPlatforms.put("fish7", NePlatformType.BoyantRound);
        // Each fish name appears in three places: platform type, manual animation, and motion with
        // its speed. A fish left out of one of them gets only part of its setup. Speeds differ per
        // fish, from 0.25 for fish1 to 0.46 for fish6.
        settings.animatedManually.put("fish1", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish2", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish3", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish4", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish5", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish6", NeManualAnimations.SimpleFish);
        settings.animatedManually.put("fish7", NeManualAnimations.SimpleFish);
        settings.elementsMoving.put("fish1", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish1", 0.25f);
        settings.elementsMoving.put("fish2", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish2", 0.39f);
        settings.elementsMoving.put("fish3", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish3", 0.44f);
        settings.elementsMoving.put("fish4", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish4", 0.35f);
        settings.elementsMoving.put("fish5", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish5", 0.39f);
        settings.elementsMoving.put("fish6", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish6", 0.46f);
        settings.elementsMoving.put("fish7", NeMotionType.Swim);
        settings.elementsMovingSpeeds.put("fish7", 0.29f);

        // Fields

        settings.elementsFields.put("water", NeFieldType.Water);
        // Juice reuses the Water field type rather than a type of its own.
        settings.elementsFields.put("juice", NeFieldType.Water);
        settings.elementsFields.put("sand", NeFieldType.QuickSand);

        settings.elementsPlatforms.put("cauldron", NePlatformType.StaticFull);
        settings.elementsVariables.put("cauldron:type", -100);

        // The exit is scaled to 0.2 on both axes and shifted -0.4 on y, with no x shift.
        settings.elementsPlatforms.put("levelexit", NePlatformType.ExitInside);
        settings.elementsVariables.put("levelexit:scalex", 0.2f);
        settings.elementsVariables.put("levelexit:scaley", 0.2f);
        settings.elementsVariables.put("levelexit:shiftx", 0f);
        settings.elementsVariables.put("levelexit:shifty", -0.4f);

        // Vapor
        settings.elementsPlatforms.put("vapor", NePlatformType.WindUp);

        // Teleport

        settings.elementsPlatforms.put("teleport1", NePlatformType.TeleportRay);
        // A ray and its target are paired by number: teleport3 carries target 3, and so does
        // target3. Rays and targets run 1 to 4, so a new pair needs the same number on both sides.
        settings.elementsVariables.put("teleport1:target", 1);
        settings.elementsPlatforms.put("teleport2", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport2:target", 2);
        settings.elementsPlatforms.put("teleport3", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport3:target", 3);
        settings.elementsPlatforms.put("teleport4", NePlatformType.TeleportRay);
        settings.elementsVariables.put("teleport4:target", 4);

        settings.elementsPlatforms.put("target1", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target1:target", 1);
        settings.elementsVariables.put("target1:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target1:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target2", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target2:target", 2);
        settings.elementsVariables.put("target2:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target2:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target3", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target3:target", 3);
        settings.elementsVariables.put("target3:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target3:teleport", NeCommonAnimations.LargeBlinkAndHide);
        settings.elementsPlatforms.put("target4", NePlatformType.TeleportTarget);
        settings.elementsVariables.put("target4:target", 4);
        settings.elementsVariables.put("target4:start", NeCommonAnimations.FastHide);
        settings.elementsVariables.put("target4:teleport", NeCommonAnimations.LargeBlinkAndHide);

        settings.elementsPlatforms.put("vapor", NePlatformType.WindUp);
        // The same "bubble-green" image fills four slots with different numbers. Slots 0 and 1 go
        // in the "before" maps, and slots 2 and 3 in the "after" maps.
        settings.animatedManually.put("vapor", NeManualAnimations.VaporWithBubbles);
        settings.animatedManuallyImage0before.put("vapor", new NeSetAdditionalImage("bubble-green",6f,0f,0.2f));
        settings.animatedManuallyImage1before.put("vapor", new NeSetAdditionalImage("bubble-green",19f,2f,0.3f));
        settings.animatedManuallyImage2after.put("vapor", new NeSetAdditionalImage("bubble-green",35f,3f,0.2f));
        settings.animatedManuallyImage3after.put("vapor", new NeSetAdditionalImage("bubble-green",55f,0f,0.3f));

        // Wind
        settings.elementsPlatforms.put("windup2", NePlatformType.WindForce);
        settings.elementsVariables.put("windup2:windforce", 500f);
        settings.elementsVariables.put("windup2:anim:name", "leaf");
        settings.elementsVariables.put("windup2:anim:wi", 33);
        settings.elementsVariables.put("windup2:anim:he", 41);
        settings.elementsVariables.put("windup2:anim:count", 3);
        settings.animatedManually.put("windup2", NeManualAnimations.Leaves);

        // collectables actions

        settings.collectablesActions.put("stamp", "stamp++");
        settings.collectablesActions.put("heart", "life++");
        settings.collectablesActions.put("potion0", "projectile:green");
        settings.collectablesActions.put("potion1", "projectile:red");
        settings.collectablesActions.put("potion2", "character:blue");
        settings.collectablesActions.put("potion3", "character:doublejump");
        settings.collectablesActions.put("potion4", "character:destructible");
        settings.collectablesActions.put("whitediamond", "diamond++");

        // some animations

        settings.animatedManually.put("heart", NeManualAnimations.SimplePulse);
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

        // setup of monsters
        settings.monstersBubble = "bubble";
        // Defeating a monster and the bubble prize are both worth 2.
        settings.monsterPrize = 2;
        settings.bubblePrize = 2;

        // add monsters
        NeSetMonster thorns = new NeSetMonster("thorns0", 1, Integer.MAX_VALUE, NeMonsterType.Static, 0.8f, 0.65f);
        thorns.attack = 1;
        thorns.attackLegs = 1;
        thorns.attackTop = 1;
        thorns.canBeKilledByJumpingOn = false;
        settings.monsters.put("thorns0", thorns);
        settings.monsters.put("thorns2", thorns);

        NeSetMonster monstersimple2 = new NeSetMonster("thistle", 1, Integer.MAX_VALUE, NeMonsterType.Kinematic, 0.8f, 0.65f);
        monstersimple2.attack = 1;
        monstersimple2.attackLegs = 1;
        monstersimple2.attackTop = 1;
        monstersimple2.canBeKilledByJumpingOn = false;
        settings.monsters.put("thistle", monstersimple2);
        // Thistle is the only Kinematic monster, and it moves with FollowArrows.
        settings.elementsMoving.put("thistle", NeMotionType.FollowArrows);

        NeSetMonster monster_thorns1 = new NeSetMonster("thorns1", 1, Integer.MAX_VALUE, NeMonsterType.Static, 1f, 0.6f);
        monster_thorns1.attack = 1;
        monster_thorns1.attackLegs = 1;
        monster_thorns1.attackTop = 1;
        monster_thorns1.canBeKilledByJumpingOn = false;
        settings.monsters.put("thorns1", monster_thorns1);

        NeSetMonster monster_thorns2 = new NeSetMonster("thorns2", 1, Integer.MAX_VALUE, NeMonsterType.Static, 1f, 0.6f);
        monster_thorns2.attack = 1;
        monster_thorns2.attackLegs = 1;
        monster_thorns2.attackTop = 1;
        monster_thorns2.canBeKilledByJumpingOn = false;
        settings.monsters.put("thorns2", monster_thorns2);

        NeSetMonster monster_hedgehog1 = new NeSetMonster("hedgehog1", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_hedgehog1.attack = 1;
        monster_hedgehog1.attackLegs = 1;
        monster_hedgehog1.attackTop = 1;
        monster_hedgehog1.canBeKilledByJumpingOn = false;
        // Motion, speed and variable entries for this monster use the map key "monster-hedgehog1",
        // not the constructor name "hedgehog1", so any new entry for it must use the prefixed key
        // as well. The same applies to the other "monster-" keys.
        settings.monsters.put("monster-hedgehog1", monster_hedgehog1);
        settings.elementsMoving.put("monster-hedgehog1", NeMotionType.Walk);

        NeSetMonster monster_hedgehog2 = new NeSetMonster("hedgehog2", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_hedgehog2.attack = 1;
        monster_hedgehog2.attackLegs = 1;
        monster_hedgehog2.attackTop = 1;
        monster_hedgehog2.canBeKilledByJumpingOn = false;
        settings.monsters.put("monster-hedgehog2", monster_hedgehog2);
        // This hedgehog alone gets a motion speed of 1.5 and a speedx variable of 6. The first
        // hedgehog keeps plain Walk with no speed entry.
        settings.elementsMoving.put("monster-hedgehog2", NeMotionType.WalkAndRoll);
        settings.elementsMovingSpeeds.put("monster-hedgehog2", 1.5f);
        settings.elementsVariables.put("monster-hedgehog2:speedx", 6f);

        NeSetMonster monster_frog = new NeSetMonster("frog", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        monster_frog.attack = 1;
        monster_frog.attackLegs = 1;
        monster_frog.attackTop = 0;
        monster_frog.canBeKilledByJumpingOn = true;
        settings.monsters.put("monster-frog", monster_frog);
        settings.elementsMoving.put("monster-frog", NeMotionType.SitAndJump);
        // These jump variables mirror the frog's own settings. Topattack 0 matches attackTop 0,
        // and topcanbe true matches canBeKilledByJumpingOn true, so changing one side without the
        // other leaves them out of step.
        settings.elementsVariables.put("monster-frog:jump:topattack", 0f);
        settings.elementsVariables.put("monster-frog:jump:topcanbe", true);

        NeSetMonster monster_fish1 = new NeSetMonster("monsterfish1", 1, 0, NeMonsterType.Flying, 1f, 0.6f);
        monster_fish1.attack = 1;
        monster_fish1.attackLegs = 1;
        monster_fish1.attackTop = 0;
        monster_fish1.canBeKilledByJumpingOn = true;
        settings.monsters.put("monsterfish1", monster_fish1);
        settings.elementsMoving.put("monsterfish1", NeMotionType.FlyAndAttack);

        NeSetMonster monster_fish2 = new NeSetMonster("monsterfish2", 1, 0, NeMonsterType.Flying, 1f, 0.6f);
        monster_fish2.attack = 1;
        monster_fish2.attackLegs = 1;
        monster_fish2.attackTop = 0;
        monster_fish2.canBeKilledByJumpingOn = true;
        settings.monsters.put("monsterfish2", monster_fish2);
        settings.elementsMoving.put("monsterfish2", NeMotionType.FlyAround);

        NeSetMonster bossfrog = new NeSetMonster("eatingfrog", 1, 0, NeMonsterType.Normal, 1f, 0.6f);
        bossfrog.attack = 1;
        bossfrog.attackLegs = 1;
        bossfrog.attackTop = 1;
        bossfrog.canBeKilledByJumpingOn = false;
        // Only the boss sets health, here 30. It also gets its own physics scale of 0.7 by 0.2 and
        // turns lightBubble off.
        bossfrog.health = 30;
        bossfrog.phScaleX = 0.7f;
        bossfrog.phScaleY = 0.2f;
        bossfrog.lightBubble = false;
        settings.monsters.put("eatingfrog", bossfrog);
        // Custom motion is paired with the "eatingfrog:motion" entry naming CassyBossFrog. That
        // entry and every projectile entry below must keep the "eatingfrog:" prefix, matching the
        // key passed to monsters.put.
        settings.elementsMoving.put("eatingfrog", NeMotionType.Custom);
        settings.elementsVariables.put("eatingfrog:motion", CassyBossFrog.class);
        settings.elementsVariables.put("eatingfrog:animated:scale", 0.5f);
        settings.elementsVariables.put("eatingfrog:projectile", "fly");
        settings.elementsVariables.put("eatingfrog:projectile:size", 60f);
        settings.elementsVariables.put("eatingfrog:projectile:shifty", 80f);
        settings.elementsVariables.put("eatingfrog:projectile:force", 1f);
        settings.elementsVariables.put("eatingfrog:projectile:type", NeProjectileType.Rotating);
        settings.elementsVariables.put("eatingfrog:projectile:speedx", 10f);
        settings.elementsVariables.put("eatingfrog:projectile:speedy", 0f);
        settings.elementsVariables.put("eatingfrog:projectile:stopafter", 200);
        settings.elementsVariables.put("eatingfrog:projectile:frequency", 160);

    }


}
