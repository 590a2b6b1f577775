/*
 * Stand-in for AndEngine GLES2 (no GL): a sprite showing a texture region. Its size is the one
 * given, or the region's. The region and vertex buffer token are kept for the caller; nothing is
 * drawn, so the blend function is not kept.
 */
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
	private final ITextureRegion mTextureRegion;
	private final ISpriteVertexBufferObject mSpriteVertexBufferObject;

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final ITextureRegion pTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
		mSpriteVertexBufferObject = pSpriteVertexBufferObject;
	}

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		// The manager is ignored. AndEngine builds the sprite's vertex buffer with it; here an
		// empty token takes its place.
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				new ISpriteVertexBufferObject() {
				});
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	public ISpriteVertexBufferObject getVertexBufferObject() {
		return mSpriteVertexBufferObject;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
	}
}
