/*
 * Stand-in for AndEngine GLES2 (no GL): a font a Text can use (Font or BitmapFont); gives the
 * metrics that size a Text.
 */
package org.andengine.opengl.font;

public interface IFont {
	float getLetterAdvance(char pCharacter);

	float getLineHeight();
}
