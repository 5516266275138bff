package com.bitfire.postprocessing.effects;

import com.bitfire.postprocessing.PostProcessorEffect;

/**
 * Stand-in for the post-processing library's screen curvature effect (no registry serves the
 * library). It takes no settings; nothing is drawn.
 */
public class Curvature extends PostProcessorEffect {
}
