/*
 * Tags the kinds of physics elements and answers three solidity questions about them;
 * isWallForMonster builds on isWall, so changing isWall also changes what monsters treat as solid.
 */
package ixbevik.newton;

public enum NeElementType {
	Block, BlockLegs, Character, CharacterTop, CharacterLegs, CharacterBubble, Coin, Collectable, Top, Legs, Monster, MonsterTop, MonsterLegs, Movable, OneWayWall, PlaceHidden,
	PlaceFinish, CharacterProjectile, MonsterProjectile, MonsterProjectileTransparent, Sensor, Wall,
	WallNoSlide, Arrow, ArrowDouble, ArrowStop,
	ArrowStopStop, ArrowDoubleStop, ArrowRound, ArrowCurve, ArrowField, ArrowEye, ArrowX2, ArrowX3, ArrowX4, ArrowD2, ArrowD3, ArrowD4, ArrowIgnore, MonsterBarrier, Object, Transparent, TransparentToCharacter, TransparentToCharacterAndMonsters,
	CameraBorder, Teleport, Exit, Water, QuickSand, ActionBarrier, FlyingCarpet, RunningAnimal;

	/**
	 * True only for Wall and Movable; WallNoSlide and the other walls are excluded.
	 */
	public boolean isSlideWall() {
		return this == Wall||this == Movable;
	}

	/**
	 * Character and CharacterTop are ruled out first, even though isWall accepts them; after that,
	 * anything isWall accepts counts, as do OneWayWall, Block, BlockLegs, Object and
	 * MonsterBarrier.
	 */
	public boolean isWallForMonster() {
		return this == CharacterTop||this==Character?false:isWall()||this == OneWayWall||this == Block||this == BlockLegs||this == MonsterTop||this == Object||this == MonsterBarrier;
	}

	public boolean isWall() {
		return this == Wall || this == WallNoSlide || this == Character || this == Monster || this == MonsterTop || this == Movable || this == Top || this == CharacterTop;
	}

}
