package com.bitfire.postprocessing.filters;

/**
 * Stand-in for the post-processing library's blur filter (no registry serves the library): only
 * the blur types the game picks.
 */
public class Blur {
	public enum BlurType {
		Gaussian3x3, Gaussian3x3b
	}
}
