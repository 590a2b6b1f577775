/*
 * Stand-in for AndEngine GLES2 (no GL): an easing curve, progress 0..1 to eased 0..1.
 */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/**
	 * AndEngine's takes elapsed seconds and duration; this one takes progress directly.
	 */
	float getPercentage(float pPercentage);
}
