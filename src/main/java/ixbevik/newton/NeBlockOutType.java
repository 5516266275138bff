package ixbevik.newton;

/**
 * How released block contents leave: straight up, or pushed toward the first character.
 */
public enum NeBlockOutType {
	Top, RandomlyToCharacter
}
