/*
 * Stand-in for AndEngine GLES2 (no GL): a touch on the scene, wrapping the view's MotionEvent.
 * Scene coordinates are the view's pixel coordinates (the camera is the display size). The action
 * is the MotionEvent's masked action.
 */
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

	private final MotionEvent mMotionEvent;

	public TouchEvent(final MotionEvent pMotionEvent) {
		mMotionEvent = pMotionEvent;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}

	public int getAction() {
		return mMotionEvent.getActionMasked();
	}

	public float getX() {
		return mMotionEvent.getX();
	}

	public float getY() {
		return mMotionEvent.getY();
	}

	public boolean isActionDown() {
		return getAction() == ACTION_DOWN;
	}

	public boolean isActionUp() {
		return getAction() == ACTION_UP;
	}

	public boolean isActionMove() {
		return getAction() == ACTION_MOVE;
	}

	/**
	 * AndEngine also has isActionCancel; here a cancel shows only through getAction.
	 */
	public boolean isActionOutside() {
		return getAction() == MotionEvent.ACTION_OUTSIDE;
	}
}
