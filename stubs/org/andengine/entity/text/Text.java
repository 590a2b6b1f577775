/*
 * Stand-in for AndEngine GLES2 (no GL): a text entity. Keeps at most maxLength characters (longer
 * text is cut, never refused). Its size follows the text at once: width = widest line's sum of the
 * font's letter advances, height = lines x the font's line height (empty text: 0 x 0). Text
 * options are not applied; nothing is drawn.
 */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class Text extends RectangularShape {
	public static final VertexBufferObjectAttributes VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT = new VertexBufferObjectAttributes();

	private final IFont mFont;
	private final int mMaxLength;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pMaxLength,
			final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mMaxLength = pMaxLength;
		setText(pText);
		setScaleCenter(getWidth() / 2, getHeight() / 2);
	}

	public void setText(final CharSequence pText) {
		// AndEngine throws OutOfCharactersException when the text needs more characters than its
		// maximum; here the excess is cut off silently.
		mText = (pText.length() > mMaxLength) ? pText.subSequence(0, mMaxLength) : pText;
		float width = 0;
		float lineWidth = 0;
		int lines = (mText.length() > 0) ? 1 : 0;
		for (int i = 0; i < mText.length(); i++) {
			final char c = mText.charAt(i);
			if (c == '\n') {
				lines++;
				lineWidth = 0;
			} else {
				lineWidth += mFont.getLetterAdvance(c);
				width = Math.max(width, lineWidth);
			}
		}
		setWidth(width);
		setHeight(lines * mFont.getLineHeight());
	}
}
