/*
 * Stand-in for AndEngine GLES2 (no GL): resolution policy. Data only; the surface is not resized.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mWidth, mHeight;

	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}
}
