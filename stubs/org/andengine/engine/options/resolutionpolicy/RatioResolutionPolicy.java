/*
 * Stand-in for AndEngine GLES2 (no GL): resolution policy. Keeps nothing; the surface is not
 * resized.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
	}
}
