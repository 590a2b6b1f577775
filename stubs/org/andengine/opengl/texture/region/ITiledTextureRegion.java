/*
 * Stand-in for AndEngine GLES2 (no GL): a region split into tiles; its size is one tile's.
 */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
}
