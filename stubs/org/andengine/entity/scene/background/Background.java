/*
 * Stand-in for AndEngine GLES2 (no GL): a plain colour background. Stored, not drawn.
 */
package org.andengine.entity.scene.background;

public class Background {
	private final float mRed, mGreen, mBlue, mAlpha;

	public Background(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mAlpha = pAlpha;
	}
}
