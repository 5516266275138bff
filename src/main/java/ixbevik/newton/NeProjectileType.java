package ixbevik.newton;

/**
 * Rotating projectiles turn with their body; PulseRotating is a look only.
 */
public enum NeProjectileType {
	Normal, Rotating, PulseRotating
}
