package com.bitfire.postprocessing;

import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the post-processing library's PostProcessor (no registry serves the library). It
 * keeps the effects it is given; capture() and render() do nothing, so the frame drawn between
 * them reaches the screen unchanged.
 */
public class PostProcessor {
	Array<PostProcessorEffect> effects = new Array<PostProcessorEffect>();

	public PostProcessor (boolean useDepth, boolean useAlpha, boolean use32Bits) {
	}

	public void addEffect (PostProcessorEffect effect) {
		effects.add(effect);
	}

	public void capture () {
	}

	public void render () {
	}

	public void rebind () {
	}

	public void dispose () {
	}
}
