/*
 * Stand-in for AndEngine GLES2 (no GL): a modifier that changes an item over update time.
 * onUpdate returns the seconds it used; a finished modifier does nothing until reset.
 */
package org.andengine.util.modifier;

public interface IModifier<T> {
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();
}
