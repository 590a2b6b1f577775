/*
 * Stand-in for AndEngine GLES2 (no GL): screen orientation option. Data only.
 */
package org.andengine.engine.options;

/**
 * Only one value, whereas AndEngine's enum also has landscape and sensor orientations.
 */
public enum ScreenOrientation {
	PORTRAIT_FIXED
}
