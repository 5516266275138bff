package com.bitfire.utils;

/**
 * Stand-in for the post-processing library's shader loader (no registry serves the library). It
 * only keeps the folder the game sets; the stand-in's effects load no shaders.
 */
public class ShaderLoader {
	public static String BasePath = "";
}
