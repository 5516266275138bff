/*
 * Setters only store fields here; the library's Bloom passes each to its filters and sizes buffers
 * from the constructor.
 */
package com.bitfire.postprocessing.effects;

import com.bitfire.postprocessing.PostProcessorEffect;
import com.bitfire.postprocessing.filters.Blur;

/**
 * Stand-in for the post-processing library's bloom effect (no registry serves the library). It
 * keeps the settings it is given; nothing is drawn.
 */
public class Bloom extends PostProcessorEffect {
	int fboWidth, fboHeight;
	float baseIntensity, baseSaturation, bloomIntensity, bloomSaturation, threshold, blurAmount;
	int blurPasses;
	Blur.BlurType blurType;

	public Bloom (int fboWidth, int fboHeight) {
		this.fboWidth = fboWidth;
		this.fboHeight = fboHeight;
	}

	public void setBaseIntesity (float intensity) {
		baseIntensity = intensity;
	}

	public void setBaseSaturation (float saturation) {
		baseSaturation = saturation;
	}

	public void setBloomIntesity (float intensity) {
		bloomIntensity = intensity;
	}

	public void setBloomSaturation (float saturation) {
		bloomSaturation = saturation;
	}

	public void setThreshold (float threshold) {
		this.threshold = threshold;
	}

	public void setBlurAmount (float amount) {
		blurAmount = amount;
	}

	public void setBlurPasses (int passes) {
		blurPasses = passes;
	}

	public void setBlurType (Blur.BlurType type) {
		blurType = type;
	}
}
