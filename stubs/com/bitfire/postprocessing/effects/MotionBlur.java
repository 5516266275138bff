package com.bitfire.postprocessing.effects;

import com.bitfire.postprocessing.PostProcessorEffect;

/**
 * Stand-in for the post-processing library's motion blur effect (no registry serves the library).
 * It keeps the opacity it is given; nothing is drawn.
 */
public class MotionBlur extends PostProcessorEffect {
	float blurOpacity;

	public void setBlurOpacity (float opacity) {
		blurOpacity = opacity;
	}
}
