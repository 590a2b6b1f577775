/*
 * Stand-in for AndEngine GLES2 (no GL): the texture manager. Loading a texture has nothing to
 * upload without GL, so it does nothing (repeats included).
 */
package org.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final Texture pTexture) {
	}
}
