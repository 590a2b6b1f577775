/*
 * Stand-in for AndEngine GLES2 (no GL): text layout options. Data only.
 */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final AutoWrap mAutoWrap;
	private final float mAutoWrapWidth;
	private final HorizontalAlign mHorizontalAlign;
	private final float mLeading;

	public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth, final HorizontalAlign pHorizontalAlign,
			final float pLeading) {
		mAutoWrap = pAutoWrap;
		mAutoWrapWidth = pAutoWrapWidth;
		mHorizontalAlign = pHorizontalAlign;
		mLeading = pLeading;
	}
}
