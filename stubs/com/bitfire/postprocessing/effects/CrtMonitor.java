package com.bitfire.postprocessing.effects;

import com.bitfire.postprocessing.PostProcessorEffect;
import com.bitfire.postprocessing.filters.CrtScreen;

/**
 * Stand-in for the post-processing library's CRT monitor effect (no registry serves the library).
 * It keeps the settings it is given; nothing is drawn.
 */
public class CrtMonitor extends PostProcessorEffect {
	int fboWidth, fboHeight;
	boolean barrelDistortion, blur;
	CrtScreen.RgbMode mode;
	int effects;
	float tintR, tintG, tintB;

	public CrtMonitor (int fboWidth, int fboHeight, boolean barrelDistortion, boolean blur, CrtScreen.RgbMode mode, int effects) {
		this.fboWidth = fboWidth;
		this.fboHeight = fboHeight;
		this.barrelDistortion = barrelDistortion;
		this.blur = blur;
		this.mode = mode;
		this.effects = effects;
	}

	public void setTint (float r, float g, float b) {
		tintR = r;
		tintG = g;
		tintB = b;
	}
}
