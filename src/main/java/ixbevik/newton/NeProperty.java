package ixbevik.newton;

/**
 * Behaviour flags of an NeActorPlus: what triggers it (Hit, JumpOn, StepOn, contact) and how it
 * reacts (switch, destruct, hide, drop, bounce, wind, attach).
 */
public enum NeProperty {
	Attachable, ConstantAttachement, HasSomethingAttached,
	Bouncy, BouncyBall, BouncyBallDirectional,
	DestructableHit, DestructableJumpOn, DestructableStepOn, DestructableSurroundingsToo,
	DontFollowArrows, IgnoreMonsterWalls, HitResistant, InvisibleUntilTouched, NoSlide, OneWay,
	ReturnsToAngle0, ReturnsToAngle90,
	SemiTransparent, Transparent,
	ShortDropHit, ShortDropJumpOn, ShortDropStepOn, ShortHideHit, ShortHideJumpOn, ShortHideStepOn,
	SwitchableHit, SwitchableJumpOn, SwitchableOnce, SwitchableStepOn, SwitchableTimed,
	Wind, WindForce
}
