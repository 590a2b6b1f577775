/*
 * Stand-in for AndEngine GLES2 (no GL): a button, used as a scene touch area. A touch down on it
 * presses it; the touch up after it calls the click listener, if set, with the local point. It
 * consumes every touch inside it. Nothing is drawn, so the pressed region is not kept.
 */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
	private OnClickListener mOnClickListener;
	private boolean mPressed;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion,
			final ITextureRegion pPressedTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		mOnClickListener = pOnClickListener;
	}

	/**
	 * Unlike AndEngine, a cancel or a move off the button does not release the press here, so the
	 * next up still clicks.
	 */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			mPressed = true;
		} else if (pSceneTouchEvent.isActionUp() && mPressed) {
			mPressed = false;
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
