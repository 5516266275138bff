/*
 * Plain constant set without fields or methods; other code assigns its meaning.
 */
package ixbevik.newton;

public enum NeMonsterType {

	Static, Dynamic, Kinematic, Hidable, HidableAndRollable, Normal, Flying, NormalStatic, Pendulum, Mallet, Knife, KnifeStatic, Ghost, NormalKinematic
	
}
