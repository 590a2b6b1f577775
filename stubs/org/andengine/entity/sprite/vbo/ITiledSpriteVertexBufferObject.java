/*
 * Stand-in for AndEngine GLES2 (no GL): a tiled sprite's vertex buffer. A token only; there is
 * no GL buffer.
 */
package org.andengine.entity.sprite.vbo;

public interface ITiledSpriteVertexBufferObject extends ISpriteVertexBufferObject {
}
