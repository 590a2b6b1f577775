/*
 * Stand-in for AndEngine GLES2 (no GL): a camera. It keeps nothing and never moves, so scene
 * coordinates are surface pixels.
 */
package org.andengine.engine.camera;

public class SmoothCamera {
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
	}

	/**
	 * These bounds are ignored, whereas AndEngine's bounded camera clamps its centre to them.
	 */
	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
	}
}
