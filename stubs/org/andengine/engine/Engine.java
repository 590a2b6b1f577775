/*
 * Stand-in for AndEngine GLES2 (no GL): the engine. Once started it ticks itself from the main
 * looper about 60 times a second; each tick updates the current scene with the time elapsed
 * (SystemClock.uptimeMillis). Touches from the RenderSurfaceView go to the current scene.
 * Draws nothing, has no update thread.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class Engine {
	private static final long TICK_MILLIS = 16;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	/**
	 * The options are ignored here, whereas AndEngine's Engine takes its camera and its settings
	 * from them.
	 */
	public Engine(final EngineOptions pEngineOptions) {
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void onTouchEvent(final MotionEvent pMotionEvent) {
		final Scene scene = mScene;
		if (scene != null) {
			scene.onSceneTouchEvent(new TouchEvent(pMotionEvent));
		}
	}

	private void tick() {
		final long now = SystemClock.uptimeMillis();
		final float seconds = (now - mLastTick) / 1000f;
		mLastTick = now;
		// Posted before the update, so a stop() during the update cancels it.
		mHandler.postDelayed(mTick, TICK_MILLIS);
		final Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(seconds);
		}
	}
}
