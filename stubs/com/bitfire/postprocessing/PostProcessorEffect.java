package com.bitfire.postprocessing;

/**
 * Stand-in for the post-processing library's effect base (no registry serves the library): the
 * type PostProcessor.addEffect takes.
 */
public abstract class PostProcessorEffect {
}
