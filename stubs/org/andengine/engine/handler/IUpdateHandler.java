/*
 * Stand-in for AndEngine GLES2 (no GL): something an entity runs on every update.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
