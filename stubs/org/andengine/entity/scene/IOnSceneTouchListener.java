/*
 * Stand-in for AndEngine GLES2 (no GL): listener for the touches a scene receives.
 */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}
