/*
 * Stand-in for AndEngine GLES2 (no GL): a whole texture split into columns x rows tiles (columns
 * across, rows down); its size is one tile's.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	/**
	 * AndEngine has no constructor of this form; it builds tiled regions with
	 * TiledTextureRegion.create.
	 */
	public TiledTextureRegion(final Texture pTexture, final int pTileColumns, final int pTileRows) {
		super(pTexture, 0, 0, (float) pTexture.getWidth() / pTileColumns, (float) pTexture.getHeight() / pTileRows);
	}
}
