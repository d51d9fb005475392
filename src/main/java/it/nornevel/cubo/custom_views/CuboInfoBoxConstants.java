package it.nornevel.cubo.custom_views;

/**
 * Shared animation values for the info boxes; the scale values are integers used as 0 or 1.
 */
public class CuboInfoBoxConstants {

	// Animation duration
	public static int DEFAULT_ANIMATION_DURATION = 150;
	// Rotation angles
	public static int ANGLE_90 = 90;
	public static int ANGLE_0 = 0;
	// Scale constants
	public static int FULL_SCALE = 1;
	public static int NO_SCALE = 0;
}
