package ixbevik.miniworld;

import ixbevik.newton.NeSettings;

/**
 * Forest world setup. The forest elements, monsters and the frog boss are registered by
 * CassyGame.setup() and CassyCommonSetup; this hook adds none of its own.
 */
public class CassyForestSetup {
	public static void setup(NeSettings settings)
	{
	}
}
