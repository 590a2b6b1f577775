/*
 * Stand-in for AndEngine GLES2 (no GL): a sprite showing one tile (columns x rows) of a tiled
 * region. Nothing is drawn, so the tile shown is not kept: an animation only runs, from animate()
 * until stopAnimation() (every caller loops).
 */
package org.andengine.entity.sprite;

import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final ITiledTextureRegion pTiledTextureRegion,
			final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
	}

	/** Sized as one tile of the region. */
	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight(), pTiledTextureRegion,
				new ITiledSpriteVertexBufferObject() {
				});
	}

	public ITiledTextureRegion getTiledTextureRegion() {
		return (ITiledTextureRegion) getTextureRegion();
	}

	@Override
	public ITiledSpriteVertexBufferObject getVertexBufferObject() {
		return (ITiledSpriteVertexBufferObject) super.getVertexBufferObject();
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	/**
	 * Durations, frames and pLoop are ignored. In AndEngine a non-looping animation stops running
	 * after its last frame; here isAnimationRunning stays true until stopAnimation.
	 */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		mAnimationRunning = true;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}
}
