/*
 * Sets a shader's "pixel_w" and "pixel_h" uniforms from two floats given at construction and binds
 * the input texture to unit 0, matching the "sceneTex" value of 0. The floats reach the shader
 * only when rebind or resetParams runs, so changing x or y alone has no effect.
 */
package com.bitfire.postprocessing.filters;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Pixelating extends Filter<Pixelating> {
	float x, y;
	
	public enum Param implements Parameter {
		RadiusX("pixel_w", 0),
		RadiusY("pixel_h", 0),
		Texture0("sceneTex", 0);
		
		private final String mnemonic;
		private int elementSize;

		Param(String mnemonic, int arrayElementSize) {
			this.mnemonic = mnemonic;
			this.elementSize = arrayElementSize;
		}
	
		@Override
		public String mnemonic () {
			return this.mnemonic;
		}
	
		@Override
		public int arrayElementSize () {
			return this.elementSize;
		}
	}

	public Pixelating(ShaderProgram program, float x, float y) {
		super(program);
		this.x = x;
		this.y = y;
		rebind();
	}

	public void resetParams () {
		setParams(Param.Texture0, 0);
		setParam(Param.RadiusX, x);
		setParam(Param.RadiusY, y);
		endParams();
	}

	@Override
	public void rebind () {
		resetParams();
	}

	@Override
	protected void onBeforeRender () {
		inputTexture.bind(0);
	}
}
