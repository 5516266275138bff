package ixbevik.libese;

/**
 * Store (MaAppEssential.system) and device (MaAppEssential.subsystem) the game runs on.
 * TouchBased, FireTV and AndroidTV are never stored: MaAppEssential.isSystem derives them.
 */
public enum MaSystem {
	GooglePlay, Amazon, SlideMe, SamsungApps, NokiaX, iOS, OUYA, Steam,
	PhoneTablet, TV, Desktop,
	TouchBased, FireTV, AndroidTV
}
