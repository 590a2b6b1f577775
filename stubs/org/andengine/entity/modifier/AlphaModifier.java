/*
 * Stand-in for AndEngine GLES2 (no GL): fades an entity's alpha from 'from' to 'to'.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class AlphaModifier extends EntityModifier {
	private final float mFromAlpha, mToAlpha;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		this(pDuration, pFromAlpha, pToAlpha, null);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha,
			final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(final Entity pEntity, final float pPercentage) {
		// The Entity here drops alpha, unlike AndEngine's, so only the timing and the listener
		// calls take effect.
		pEntity.setAlpha(value(mFromAlpha, mToAlpha, pPercentage));
	}
}
