/*
 * Stand-in for AndEngine GLES2 (no GL): an entity of the scene tree. Keeps its children in attach
 * order (draw order), position (top-left, parent coordinates), uniform scale about a scale centre,
 * its own visibility (not inherited), tag and z-index; nothing is drawn, so colour and alpha are
 * not kept. Each update runs its update handlers, then its entity modifiers (removed once
 * finished), then its children, over copies of the lists, so callbacks may attach, detach,
 * register or clear during the pass.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private static final int TAG_INVALID = Integer.MIN_VALUE;

	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private int mTag = TAG_INVALID;
	private int mZIndex = 0;
	private float mX, mY;
	private float mScaleX = 1, mScaleY = 1;
	private float mScaleCenterX, mScaleCenterY;
	private boolean mVisible = true;

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	// ----- tree -----

	public IEntity getParent() {
		return mParent;
	}

	/**
	 * There is no parent check, so a child still attached elsewhere also stays in its old parent's
	 * list, whereas AndEngine throws IllegalStateException when the entity already has a parent.
	 */
	public void attachChild(final IEntity pEntity) {
		final Entity child = (Entity) pEntity;
		child.mParent = this;
		mChildren.add(child);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = mChildren.remove(pEntity);
		if (removed) {
			((Entity) pEntity).mParent = null;
		}
		return removed;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByTag(final int pTag) {
		for (final Entity child : mChildren) {
			if (child.mTag == pTag) {
				return child;
			}
		}
		return null;
	}

	public void setTag(final int pTag) {
		mTag = pTag;
	}

	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	/** Stable sort by z-index, ascending. */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity pA, final Entity pB) {
				return Integer.compare(pA.mZIndex, pB.mZIndex);
			}
		});
	}

	// ----- transform -----

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(final float pX) {
		mX = pX;
	}

	public void setY(final float pY) {
		mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(final float pScaleCenterX) {
		mScaleCenterX = pScaleCenterX;
	}

	/** Scene point to this entity's local coordinates, through every parent's offset and scale. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] point = (mParent == null) ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		point[0] = mScaleCenterX + (point[0] - mX - mScaleCenterX) / mScaleX;
		point[1] = mScaleCenterY + (point[1] - mY - mScaleCenterY) / mScaleY;
		return point;
	}

	// ----- colour, visibility -----

	public void setRed(final float pRed) {
	}

	public void setGreen(final float pGreen) {
	}

	public void setBlue(final float pBlue) {
	}

	public void setAlpha(final float pAlpha) {
	}

	public void setColor(final Color pColor) {
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	// ----- modifiers, update handlers -----

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	// ----- update -----

	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
				if (mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if (!mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
				if (mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished()) {
						mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if (!mChildren.isEmpty()) {
			for (final Entity child : new ArrayList<Entity>(mChildren)) {
				if (child.mParent == this) {
					child.onManagedUpdate(pSecondsElapsed);
				}
			}
		}
	}
}
