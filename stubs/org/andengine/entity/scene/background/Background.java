/*
 * Stand-in for AndEngine GLES2 (no GL): a plain colour background. Nothing is drawn, so the colour
 * is not kept.
 */
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
	}
}
