/*
 * Stand-in for AndEngine GLES2 (no GL): an empty texture of the given size (fonts draw into it in
 * the real engine). Holds no bitmap.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas extends Texture {
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}
}
