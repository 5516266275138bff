/*
 * Constants only, with no fields or methods; each value is chosen elsewhere, and its behaviour
 * lives entirely in the code that switches on it.
 */
package ixbevik.newton;

public enum NeMotionType {

	Walk, WalkWithPauses, WalkAndFall, WalkAndFallOnScreen, WalkAndShootOnSight, WalkAndShoot, WalkAround, WalkAndDash, WalkAndRoll, WalkAndJump, WalkAndJumpOnScreen, WalkAndJumpAtCharacter, FloatLeftOnSight, FlipToCharacter,
	Swim, FlyAround, FlyAroundWiderGhost, FlyAroundWiderGhostShoot, WalkGhost, FlyAndAttack, FlyLeftRight, FlyUpDown,
	SitAndJump, SitAndJumpUp, SitAndJumpFreq, SitAndDash, SitAndShootOnSight, SitAndShoot, FollowArrows, Swing, FlyAway, FlyChase, OffUntilClose, Custom, Static,
	

}
