/*
 * Stand-in for AndEngine GLES2 (no GL): a font from a Typeface (null: the default face). Nothing
 * is rendered: every letter advances by the font size and a line is the font size high.
 */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.Texture;
import org.andengine.util.color.Color;

public class Font implements IFont {
	private final Typeface mTypeface;
	private final float mSize;
	private final Color mColor;

	public Font(final FontManager pFontManager, final Texture pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final Color pColor) {
		mTypeface = (pTypeface == null) ? Typeface.DEFAULT : pTypeface;
		mSize = pSize;
		mColor = pColor;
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
