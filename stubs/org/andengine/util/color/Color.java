/*
 * Stand-in for AndEngine GLES2 (no GL): the colour constants the code names. Nothing is drawn and
 * entities keep no colour, so a constant carries no values.
 */
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color();
	public static final Color RED = new Color();
	public static final Color YELLOW = new Color();

	/**
	 * AndEngine's Color has public constructors taking red, green, blue and alpha.
	 */
	private Color() {
	}
}
