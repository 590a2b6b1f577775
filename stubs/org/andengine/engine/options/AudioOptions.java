/*
 * Stand-in for AndEngine GLES2 (no GL): audio options. Keeps nothing; the engine plays no sound.
 */
package org.andengine.engine.options;

public class AudioOptions {
	public void setNeedsSound(final boolean pNeedsSound) {
	}
}
