/*
 * Stand-in for AndEngine GLES2 (no GL): base of the timed entity modifiers. On the first update
 * it starts (listener's onModifierStarted) and then moves its value from 'from' to exactly 'to'
 * over its duration, linearly or eased; at the end the listener's onModifierFinished is called
 * once. A duration of 0 ends on the first update, at 'to'.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mListener = pListener;
		mEaseFunction = pEaseFunction;
	}

	/** Sets the entity's value for the (eased) progress 0..1. */
	protected abstract void onSetValue(Entity pEntity, float pPercentage);

	protected static float value(final float pFrom, final float pTo, final float pPercentage) {
		return (pPercentage >= 1) ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			if (mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		final float remaining = mDuration - mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= remaining) {
			used = remaining;
			mSecondsElapsed = mDuration;
			mFinished = true;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += used;
		}
		final float percentage = mFinished ? 1 : mSecondsElapsed / mDuration;
		onSetValue((Entity) pItem, (mEaseFunction == null || mFinished) ? percentage : mEaseFunction.getPercentage(percentage));
		if (mFinished && mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}
}
