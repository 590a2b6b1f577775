/*
 * Stand-in for AndEngine GLES2 (no GL): a scene, the root entity the engine updates. A touch goes
 * first to the registered touch areas (ButtonSprite) that contain it, newest first; if none
 * consumes it, to the scene touch listener, if one is set. Nothing is drawn, so the background is
 * not kept.
 */
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ButtonSprite> mTouchAreas = new ArrayList<ButtonSprite>();
	private IOnSceneTouchListener mOnSceneTouchListener;

	public void setBackground(final Background pBackground) {
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	/**
	 * Takes only a ButtonSprite, whereas AndEngine's Scene takes any ITouchArea.
	 */
	public void registerTouchArea(final ButtonSprite pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final ArrayList<ButtonSprite> areas = new ArrayList<ButtonSprite>(mTouchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			final ButtonSprite area = areas.get(i);
			final float[] local = area.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
			if (local[0] >= 0 && local[0] < area.getWidth() && local[1] >= 0 && local[1] < area.getHeight()
					&& area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
		}
		final IOnSceneTouchListener listener = mOnSceneTouchListener;
		return listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
