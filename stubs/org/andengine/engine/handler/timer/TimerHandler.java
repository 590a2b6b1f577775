/*
 * Stand-in for AndEngine GLES2 (no GL): a timer run by the entity it is registered on. Calls back
 * each time its interval of update time has passed, at most once per update (a long update is
 * made up on the following ones), so a callback that unregisters the timer is never followed by
 * another call.
 */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mTimerSecondsElapsed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mTimerCallbackTriggered && !mAutoReset) {
			return;
		}
		mTimerSecondsElapsed += pSecondsElapsed;
		// An auto-reset timer calls back at most once per update here, whereas AndEngine's loops
		// and calls back once for every whole interval the update covered.
		if (mTimerSecondsElapsed >= mTimerSeconds) {
			mTimerSecondsElapsed -= mTimerSeconds;
			mTimerCallbackTriggered = true;
			mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		mTimerSecondsElapsed = 0;
		mTimerCallbackTriggered = false;
	}
}
