/*
 * Stand-in for AndEngine GLES2 (no GL): the engine's surface, a plain View (inflatable from XML).
 * It draws nothing; it forwards its touches to the engine, which hands them to the current scene.
 * onPause/onResume have no GL thread to pause and do nothing.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	/**
	 * AndEngine's setRenderer also takes a renderer listener and starts rendering; here it only
	 * keeps the engine.
	 */
	public void setRenderer(final Engine pEngine) {
		mEngine = pEngine;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (mEngine != null) {
			mEngine.onTouchEvent(pMotionEvent);
		}
		return true;
	}
}
