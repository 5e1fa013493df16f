/*
 * Static paths to dialog images: four icon paths and three amount image paths, filled once in a
 * static block.
 */
package com.lanrario.g.jm2.map;

import com.lanrario.g.jm2.map.cache.StringCache;

public final class DialogAssets {

	public static final String[] ICON_IMAGES;
	public static final String[] AMOUNT_IMAGES;
	
	static {
		// A StringCache is created at class initialisation and no reference to it is kept.
		new StringCache();
		
		ICON_IMAGES = new String[] {
				"dialog/icon1.png", "dialog/icon2.png", 
				"dialog/icon3.png", "dialog/icon4.png" };
		
		AMOUNT_IMAGES = new String[]{"dialog/15.png", "dialog/30.png", "dialog/50.png"};
	}
}
