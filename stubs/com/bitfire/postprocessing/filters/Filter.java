package com.bitfire.postprocessing.filters;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Stand-in for the post-processing library's shader filter base (no registry serves the library).
 * The stand-in loads no shaders and renders no filter, so the parameters go nowhere; the game's
 * filters keep their own settings.
 */
public abstract class Filter<T> {
	protected ShaderProgram program;
	protected Texture inputTexture;

	public Filter (ShaderProgram program) {
		this.program = program;
	}

	public void setParams (Parameter param, int value) {
	}

	public void setParam (Parameter param, float value) {
	}

	public void endParams () {
	}

	public abstract void rebind ();

	protected abstract void onBeforeRender ();
}
