/*
 * Stand-in for AndEngine GLES2 (no GL): a font from a Typeface. Nothing is rendered, so only the
 * size is kept: every letter advances by the font size and a line is the font size high.
 */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.Texture;
import org.andengine.util.color.Color;

public class Font implements IFont {
	private final float mSize;

	public Font(final FontManager pFontManager, final Texture pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final Color pColor) {
		mSize = pSize;
	}

	@Override
	public float getLetterAdvance(final char pCharacter) {
		return mSize;
	}

	@Override
	public float getLineHeight() {
		return mSize;
	}
}
