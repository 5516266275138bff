package ixbevik.newton;

/**
 * Full-screen effect chosen by ppSetEffect; the *Background variants apply to the background only.
 */
public enum NePostProcessing {
	None,
	PixelingNormal, PixelingSaturated, PixelingLow, PixelingHigh,
	ColorizeGameboy, ColorizeGreyscale,
	SlightBloom,
	MotionBlurHeavy, MotionBlurUnreal, MotionBlurLow, MotionBlurNormal,
	Fire, Underwater, Shine, OldTime,
	Greyscale, GreyscaleBackground, BloomGreyscale, BloomGreyscaleBackground,
	Oversaturated, Lowsaturated, Overblown,
	Bloom, BloomBackground, BloomSmall, BlurBackground,
	CRT, Vignette, Curved
}
