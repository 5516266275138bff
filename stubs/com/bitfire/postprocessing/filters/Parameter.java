package com.bitfire.postprocessing.filters;

/**
 * Stand-in for the post-processing library's shader parameter type (no registry serves the
 * library): a uniform name and its array element size.
 */
public interface Parameter {
	String mnemonic ();

	int arrayElementSize ();
}
