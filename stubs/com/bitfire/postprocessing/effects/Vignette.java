package com.bitfire.postprocessing.effects;

import com.badlogic.gdx.graphics.Texture;
import com.bitfire.postprocessing.PostProcessorEffect;

/**
 * Stand-in for the post-processing library's vignette effect (no registry serves the library). It
 * keeps the settings it is given; nothing is drawn.
 */
public class Vignette extends PostProcessorEffect {
	int width, height;
	boolean controlSaturation;
	float intensity, saturation;
	Texture lut;
	int[] lutIndexVal = new int[2];

	public Vignette (int width, int height, boolean controlSaturation) {
		this.width = width;
		this.height = height;
		this.controlSaturation = controlSaturation;
	}

	public void setIntensity (float intensity) {
		this.intensity = intensity;
	}

	public void setSaturation (float saturation) {
		this.saturation = saturation;
	}

	public void setLutTexture (Texture texture) {
		lut = texture;
	}

	public void setLutIndexVal (int index, int value) {
		lutIndexVal[index] = value;
	}
}
