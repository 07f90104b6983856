/*
 * Ten texture IDs, 0 to 9, numbered in alphabetical order of their names. Their values overlap
 * those of the other texture ID interfaces.
 */
package com.quarirex.noogranuts.resources;

public interface TexturesMain {
	public static final int ACORN_HD_ID = 0;
	public static final int FACEBOOK_ID = 1;
	public static final int HATS_ID = 2;
	public static final int INFO_ID = 3;
	public static final int MENU_LOGO_ID = 4;
	public static final int MENU_PLAY_ID = 5;
	public static final int OPTIONS_ID = 6;
	public static final int SNOWFLAKE_ID = 7;
	public static final int SPLASH_ID = 8;
	public static final int TROPHY_ID = 9;
	
}
