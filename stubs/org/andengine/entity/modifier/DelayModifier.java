/*
 * Stand-in for AndEngine GLES2 (no GL): waits its duration, changing nothing.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
	}

	@Override
	protected void onSetValue(final Entity pEntity, final float pPercentage) {
	}
}
