/*
 * Stand-in for AndEngine GLES2 (no GL): two-finger pinch detection. A second pointer going down
 * starts a zoom; moves report the finger distance relative to the start; a pointer going up ends
 * it. Single-pointer touches cause no callback.
 */
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	private final IPinchZoomDetectorListener mListener;
	private boolean mZooming;
	private float mStartDistance;
	private float mZoomFactor;

	public PinchZoomDetector(final IPinchZoomDetectorListener pListener) {
		mListener = pListener;
	}

	public boolean isZooming() {
		return mZooming;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!mZooming && motionEvent.getPointerCount() == 2) {
				mStartDistance = distance(motionEvent);
				// Any nonzero finger distance starts a zoom here, whereas AndEngine requires the
				// starting distance to pass a minimum trigger distance.
				if (mStartDistance > 0) {
					mZooming = true;
					mZoomFactor = 1;
					mListener.onPinchZoomStarted(this, pSceneTouchEvent);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZooming && motionEvent.getPointerCount() >= 2) {
				mZoomFactor = distance(motionEvent) / mStartDistance;
				mListener.onPinchZoom(this, pSceneTouchEvent, mZoomFactor);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mZooming) {
				mZooming = false;
				mListener.onPinchZoomFinished(this, pSceneTouchEvent, mZoomFactor);
			}
			break;
		}
		return mZooming;
	}

	private static float distance(final MotionEvent pMotionEvent) {
		final float dx = pMotionEvent.getX(1) - pMotionEvent.getX(0);
		final float dy = pMotionEvent.getY(1) - pMotionEvent.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
