/*
 * Stand-in for AndEngine GLES2 (no GL): a camera. Holds its values only; it never moves, so scene
 * coordinates are surface pixels.
 */
package org.andengine.engine.camera;

public class SmoothCamera {
	private final float mX, mY, mWidth, mHeight;
	private boolean mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		mBoundsXMin = pXMin;
		mBoundsYMin = pYMin;
		mBoundsXMax = pXMax;
		mBoundsYMax = pYMax;
	}
}
