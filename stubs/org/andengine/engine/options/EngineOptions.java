/*
 * Stand-in for AndEngine GLES2 (no GL): engine options. Nothing reads them, so only the audio
 * options the caller sets are kept.
 */
package org.andengine.engine.options;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final AudioOptions mAudioOptions = new AudioOptions();

	/**
	 * The arguments are dropped, whereas AndEngine's EngineOptions keeps them for getters such as
	 * getCamera.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final SmoothCamera pCamera) {
	}

	public AudioOptions getAudioOptions() {
		return mAudioOptions;
	}
}
