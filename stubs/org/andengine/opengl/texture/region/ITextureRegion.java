/*
 * Stand-in for AndEngine GLES2 (no GL): a region of a texture; gives its size.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
