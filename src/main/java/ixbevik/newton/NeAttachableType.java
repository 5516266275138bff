package ixbevik.newton;

/**
 * How an attached thing follows: StaticSlave is carried at a fixed shift, FullMovement receives
 * the same move() input, AboveHead is an image placed above its target's head.
 */
public enum NeAttachableType {
	StaticSlave, FullMovement, AboveHead
}
