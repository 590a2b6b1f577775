/*
 * Stand-in for AndEngine GLES2 (no GL): text layout options. Not applied, so not kept.
 */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth, final HorizontalAlign pHorizontalAlign,
			final float pLeading) {
	}
}
