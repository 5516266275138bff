/*
 * Pushes three colors to a shader as nine float uniforms and binds the scene texture for it. The
 * constructor stores the colors and calls rebind, which sends every uniform through the Filter
 * base's setParams to endParams chain. onBeforeRender binds the input texture to unit 0, matching
 * the value 0 given to "sceneTex".
 */
package com.bitfire.postprocessing.filters;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Colorizing extends Filter<Colorizing> {
	Color r, g, b;
	public enum Param implements Parameter {
		R1("rr1", 0),
		G1("gg1", 0),
		B1("bb1", 0),
		R2("rr2", 0),
		G2("gg2", 0),
		B2("bb2", 0),
		R3("rr3", 0),
		G3("gg3", 0),
		B3("bb3", 0),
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

	public Colorizing(ShaderProgram program, Color r, Color g, Color b) {
		super(program);
		this.r = r;
		this.g = g;
		this.b = b;
		rebind();
	}

	/**
	 * The components are transposed. The first triple holds the red parts of r, g and b, the
	 * second their green parts and the third their blue parts. For r = (1,0,0), this gives rr1 =
	 * 1, rr2 = 0 and rr3 = 0.
	 */
	public void resetParams () {
		setParams(Param.Texture0, 0);
		setParam(Param.R1, r.r);
		setParam(Param.G1, g.r);
		setParam(Param.B1, b.r);
		setParam(Param.R2, r.g);
		setParam(Param.G2, g.g);
		setParam(Param.B2, b.g);
		setParam(Param.R3, r.b);
		setParam(Param.G3, g.b);
		setParam(Param.B3, b.b);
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
