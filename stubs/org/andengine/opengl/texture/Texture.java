/*
 * Stand-in for AndEngine GLES2 (no GL): a texture, known by its size only; no GL texture exists.
 */
package org.andengine.opengl.texture;

public abstract class Texture {
	protected int mWidth;
	protected int mHeight;

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
