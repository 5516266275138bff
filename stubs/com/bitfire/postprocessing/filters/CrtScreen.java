package com.bitfire.postprocessing.filters;

/**
 * Stand-in for the post-processing library's CRT screen filter (no registry serves the library):
 * only the effect bit flags and the colour mode the game picks.
 */
public class CrtScreen {
	public enum Effect {
		TweakContrast(1), Vignette(2), Tint(4), Scanlines(8), PhosphorVibrance(16), ScanDistortion(32);

		public final int v;

		Effect (int v) {
			this.v = v;
		}
	}

	public enum RgbMode {
		ChromaticAberrations
	}
}
