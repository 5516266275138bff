package ixbevik.newton;

/**
 * Sound events passed to NePlatformerGame.playSound; the game maps them to files.
 */
public enum NeSoundType {
	BlockDestruct, BlockEmpty, BlockHit, BlockOff, BlockOn,
	Bounce, BubbleCreate, BubblePop, UnBubble,
	CharacterDeath, CharacterHitsWall, CharacterHurt, CharacterLands,
	Collect1, Collect2, CollectCoin, CollectDoubleJump, Life,
	Destruct, Jump1, Jump2,
	MonsterAttack, MonsterJump, MonsterOff, MonsterOn, MonsterShoot,
	ProjectileRemove, ProjectileRemoveFast,
	SandStart, WaterStart, ShowHiddenPassage, Teleport,
	Whoosh, WindForce, WindForceSmall
}
