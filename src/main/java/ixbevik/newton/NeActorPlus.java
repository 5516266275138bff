package ixbevik.newton;

import java.util.HashSet;

import ixbevik.lib.simple.MaVariables;

/**
 * An actor with behaviour flags and a free-form variable store (settings copied per element by
 * the level loader).
 */
public class NeActorPlus extends NeActor {
	public HashSet<NeProperty> properties = new HashSet<NeProperty>();
	public MaVariables variables = new MaVariables();

	/**
	 * Called for every monster once per frame by NePlatformerElements.update.
	 */
	public void update(NePlatformerGame game) {

	}
}
