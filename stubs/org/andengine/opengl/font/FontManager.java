/*
 * Stand-in for AndEngine GLES2 (no GL): the font manager. Loading a font has nothing to upload
 * without GL, so it does nothing (repeats included).
 */
package org.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
