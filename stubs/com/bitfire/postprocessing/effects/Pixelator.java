package com.bitfire.postprocessing.effects;

import com.bitfire.postprocessing.PostProcessorEffect;
import com.bitfire.postprocessing.filters.Pixelating;

/**
 * Stand-in for the post-processing library's pixelate effect (no registry serves the library). It
 * wraps the game's Pixelating filter, which keeps the pixel size; no shader is loaded, so the
 * filter gets none.
 */
public class Pixelator extends PostProcessorEffect {
	Pixelating pixelating;

	public Pixelator (int x, int y) {
		pixelating = new Pixelating(null, x, y);
	}
}
