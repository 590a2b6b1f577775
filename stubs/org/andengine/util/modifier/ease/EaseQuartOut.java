/*
 * Stand-in for AndEngine GLES2 (no GL): quartic ease-out, 1 - (1 - t)^4.
 */
package org.andengine.util.modifier.ease;

public class EaseQuartOut implements IEaseFunction {
	private static final EaseQuartOut INSTANCE = new EaseQuartOut();

	public static EaseQuartOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pPercentage) {
		final float t = 1 - pPercentage;
		return 1 - t * t * t * t;
	}
}
