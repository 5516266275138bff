/*
 * Lists the kinds of platform, one family per line: static shapes, bouncy, switchable, balls,
 * ropes and handles, destructible barriers, cloud, floaters, wheels, boxes, wind, teleports, exits
 * and moving carriers. No behaviour is attached here.
 */
package ixbevik.newton;

public enum NePlatformType {
	Static, StaticRound, StaticFull, TriangleStatic, OneWay,
	Bouncy, SlightlyBouncy, VeryBouncy, BouncyRotable, VeryBouncyRotable,
	Switchable, SwitchableOnce, SwitchableTransparent, SwitchableOnceTransparent, SwitchableTimed,
	BouncyBall, BouncyBallDirectional, BouncyHalfBall,
	SimpleRope, SimpleHandle, Hanging,
	StaticDestructableBarrier, StandOnDestructableBarrier, BouncyDestructableBarrier,
	StaticDestructableBarrierWithSurroundings, BouncyDestructableBarrierWithSurroundings, StandOnDestructableBarrierWithSurroundings,
	Cloud,
	BoyantRound, Cog5,
	Wheel, WheelStatic, WheelStaticDestructable, WheelStaticOneWay, WheelDynamic,
	LightFloater,
	Box, BoxStatic, BoxStaticOneWay, BoxDynamic,
	WindUp, WindForce, WindRotated, 
	TeleportDown, TeleportDisappear, TeleportRay, TeleportTarget,
	ExitDown, ExitDisapear, ExitInside,
	FlyingCarpet, RunningAnimal
}
