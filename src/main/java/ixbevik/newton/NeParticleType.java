/*
 * Motion styles for NeParticle bursts; the Slow variants last longer.
 */
package ixbevik.newton;

public enum NeParticleType {
	Droppings, SlowDroppings,
	Splash, SlowSplash,
	Explode,
	ExplodeEffect,
	SmallExplodeEffect,
	DownExplode
}
