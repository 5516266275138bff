package com.bitfire.postprocessing.effects;

import com.badlogic.gdx.graphics.Color;
import com.bitfire.postprocessing.PostProcessorEffect;
import com.bitfire.postprocessing.filters.Colorizing;

/**
 * Stand-in for the post-processing library's colorize effect (no registry serves the library). It
 * wraps the game's Colorizing filter, which keeps the three colours; no shader is loaded, so the
 * filter gets none.
 */
public class Colorize extends PostProcessorEffect {
	Colorizing colorizing;

	public Colorize (Color r, Color g, Color b) {
		colorizing = new Colorizing(null, r, g, b);
	}
}
