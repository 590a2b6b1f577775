/*
 * Stand-in for AndEngine GLES2 (no GL): runs its modifiers one after another (time left over by
 * one goes to the next); finished when the last one is.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mEntityModifiers;
	private int mIndex;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float remaining = pSecondsElapsed;
		while (mIndex < mEntityModifiers.length) {
			final IEntityModifier modifier = mEntityModifiers[mIndex];
			remaining -= modifier.onUpdate(remaining, pItem);
			if (!modifier.isFinished()) {
				break;
			}
			mIndex++;
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public boolean isFinished() {
		return mIndex >= mEntityModifiers.length;
	}

	@Override
	public void reset() {
		mIndex = 0;
		for (final IEntityModifier modifier : mEntityModifiers) {
			modifier.reset();
		}
	}
}
