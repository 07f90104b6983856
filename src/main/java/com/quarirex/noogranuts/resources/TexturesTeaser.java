/*
 * Holds a single texture ID, 0, in a set of its own.
 */
package com.quarirex.noogranuts.resources;

public interface TexturesTeaser {
	public static final int TEASER_CHRISTMAS_ID = 0;

}
