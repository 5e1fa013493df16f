package com.lanrario.g.jm2.map;

public final class UnitScale {
	
	// 64 pixels per world unit
	public static final float METERS_PER_PIXEL = 1 / 64f;
	/**
	 * World gravity of -2000 pixels per second squared in world units, which gives -31.25.
	 */
	public static final float GRAVITY = -2000f * METERS_PER_PIXEL;
	
	/**
	 * Pixels to world units at 64 pixels per unit; 128 px gives 2.
	 */
	public static float toMeters(float px){
		return px * METERS_PER_PIXEL;
	}
	
	/**
	 * Inverse of toMeters; 2 units gives 128 px.
	 */
	public static float toPixels(float meters){
		return meters / METERS_PER_PIXEL ;
	}
}
