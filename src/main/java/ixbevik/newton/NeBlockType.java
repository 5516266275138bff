package ixbevik.newton;

/**
 * Touchable*: pricked on contact (Transparent*: the character passes through, Timer*: released
 * items vanish after pulsing). Hitable*: pricked by a character projectile. JumpOn*: pricked when
 * landed on after a jump. DownHead*: pricked by a head from below.
 */
public enum NeBlockType {
	Touchable, TouchableTransparent, TouchableTransparentTimerShort, TouchableTransparentTimerMedium, TouchableTransparentTimerLong,
	Hitable, HitableTransparent, JumpOn, JumpOnHitable, DownHead, DownHeadHitable
}
