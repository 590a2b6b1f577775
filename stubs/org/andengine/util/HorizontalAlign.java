/*
 * Stand-in for AndEngine GLES2 (no GL): horizontal text alignment. Data only.
 */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
