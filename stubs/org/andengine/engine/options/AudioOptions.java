/*
 * Stand-in for AndEngine GLES2 (no GL): audio options. Data only; the engine plays no sound.
 */
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsSound;

	public void setNeedsSound(final boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
	}
}
