/*
 * Stand-in for AndEngine GLES2 (no GL): a sprite showing one tile (columns x rows) of a tiled
 * region. animate() shows frames[0] at once and moves to the next frame after each frame's
 * duration (ms of update time), wrapping when looping, until stopAnimation(), which keeps the
 * tile. Any tile index is accepted; nothing is drawn.
 */
package org.andengine.entity.sprite;

import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private boolean mLoop;
	private int mFrame;
	private float mFrameMillisElapsed;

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
		mCurrentTileIndex = pCurrentTileIndex;
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		animate(pFrameDurations, pFrames, true);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoop = pLoop;
		mFrame = 0;
		mFrameMillisElapsed = 0;
		mAnimationRunning = true;
		mCurrentTileIndex = pFrames[0];
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			mFrameMillisElapsed += pSecondsElapsed * 1000;
			while (mAnimationRunning && mFrameDurations[mFrame] > 0 && mFrameMillisElapsed >= mFrameDurations[mFrame]) {
				mFrameMillisElapsed -= mFrameDurations[mFrame];
				if (mFrame + 1 < mFrames.length) {
					mFrame++;
				} else if (mLoop) {
					mFrame = 0;
				} else {
					mAnimationRunning = false;
					break;
				}
				mCurrentTileIndex = mFrames[mFrame];
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
