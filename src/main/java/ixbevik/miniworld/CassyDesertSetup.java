package ixbevik.miniworld;

import ixbevik.newton.NeMonsterType;
import ixbevik.newton.NeMotionType;
import ixbevik.newton.NePlatformType;
import ixbevik.newton.NeSetMonster;
import ixbevik.newton.NeSettings;

/**
 * Registers the desert elements: the camels to ride, the walking desert monsters and the worm
 * boss.
 */
public class CassyDesertSetup {
	public static void setup(NeSettings settings)
	{
		// A camel is a RunningAnimal: the loader builds it as the monster under "camel:monster".
		// It hurts nobody; a character landing on it is attached and rides it
		// ("attached:runningAnimal") until "stopcamel:<n>" stops the camel titled camel<n>.
		settings.elementsPlatforms.put("camel", NePlatformType.RunningAnimal);
		NeSetMonster mon = new NeSetMonster("camel",0,1000,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 0; mon.attackLegs = 0; mon.attackTop = 0; mon.canBeKilledByJumpingOn = false;
		settings.elementsVariables.put("camel:monster", mon);
		
		// The desert animations (desert.atlas) as plain walking monsters, killed by jumping on them.
		for (String name : new String[]{"mummy","tarantula","scarab","scorpion","cobra"})
		{
			mon = new NeSetMonster(name,1,0,NeMonsterType.Normal, 1.0f,0.6f);
			mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 0; mon.canBeKilledByJumpingOn = true; settings.monsters.put("monster-"+name, mon);
			settings.elementsMoving.put("monster-"+name, NeMotionType.Walk);
		}
		
		// The worm boss waits (phase -1) until "boss:activate" starts the one titled _boss.
		mon = new NeSetMonster("worm",1,0,NeMonsterType.Normal, 1.0f,0.6f);
		mon.attack = 1; mon.attackLegs = 1; mon.attackTop = 1; mon.canBeKilledByJumpingOn = false; mon.health = 30; mon.lightBubble = false;
		settings.monsters.put("boss-worm", mon);
		settings.elementsMoving.put("boss-worm", NeMotionType.Custom);
		settings.elementsVariables.put("boss-worm:motion", CassyBossWorm.class);
	}
}
