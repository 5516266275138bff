package ixbevik.newton;

/**
 * Normal is free 2-D flight steered by the stick.
 */
public enum NeInteractFlyType {
	Normal
}
