/*
 * Callbacks that receive the actor concerned; walk and both hit calls also take an int direction.
 */
package ixbevik.newton;

public interface NeIActorReaction {

	public void doStand(NeActor actor);
	public void doWalk(NeActor actor, int dir);
	public void doJump(NeActor actor);
	public void doHit(NeActor actor, int dir);
	public void doHitHeld(NeActor actor, int dir);
	public void doFloat(NeActor neCharacter);
}
