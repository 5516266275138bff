/*
 * Bare constants with no members; code elsewhere gives them meaning.
 */
package ixbevik.newton;

public enum NeMoveType {
	WalkLeft, WalkRight, WalkUp, WalkDown, JumpUp, JumpHeld, UnJump, NoMove, NoButton, Hit, HitHeld, UnHit;
}
