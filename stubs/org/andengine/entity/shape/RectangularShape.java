/*
 * Stand-in for AndEngine GLES2 (no GL): an entity with a width and height (sprites, text). The
 * scale centre starts at the middle of the shape.
 */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public class RectangularShape extends Entity {
	private float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	public float getWidthScaled() {
		return mWidth * getScaleX();
	}

	public float getHeightScaled() {
		return mHeight * getScaleY();
	}
}
