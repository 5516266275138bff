/*
 * Two constants naming the effects a level map can take.
 */
package ixbevik.lib.tools;

public enum MaLevelMapEffect {
	None,LeftRightHill;
}
