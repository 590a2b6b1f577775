/*
 * Stand-in for AndEngine GLES2 (no GL): repeats its modifier forever. Each pass ends with the
 * modifier's own listener call; the next pass starts on the following update, so clearing the
 * entity's modifiers from that listener stops the loop at once.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mEntityModifier;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifier = pEntityModifier;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mEntityModifier.isFinished()) {
			mEntityModifier.reset();
		}
		// Time left over after a pass ends is dropped, whereas AndEngine's loop modifier spends it
		// on the next pass within the same update.
		mEntityModifier.onUpdate(pSecondsElapsed, pItem);
		return pSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		mEntityModifier.reset();
	}
}
