package com.lanrario.g.jm2.map;

public final class UnitScale {
	
	// 64 pixels per world unit
	public static final float WORLD_UNIT_PIXELS = 1 / 64f;
	/**
	 * Falls below -2000 pixels, converted to world units, which gives -31.25.
	 */
	public static final float FALL_LIMIT = -2000f * WORLD_UNIT_PIXELS;
	
	/**
	 * Pixels to world units at 64 pixels per unit; 128 px gives 2.
	 */
	public static float toMeters(float px){
		return px * WORLD_UNIT_PIXELS;
	}
	
	/**
	 * Inverse of toMeters; 2 units gives 128 px.
	 */
	public static float toPixels(float meters){
		return meters / WORLD_UNIT_PIXELS ;
	}
}
