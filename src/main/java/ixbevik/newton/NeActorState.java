package ixbevik.newton;

/**
 * What an actor is doing, kept in NeInteractData.state for animation bookkeeping.
 */
public enum NeActorState {
	Standing, Walking, Jumping, Floating, Sliding, Hitting, Hitting2, Shooting, Accumulating, Flying, Swimming
}
