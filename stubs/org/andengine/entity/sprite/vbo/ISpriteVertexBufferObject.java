/*
 * Stand-in for AndEngine GLES2 (no GL): a sprite's vertex buffer. A token only; there is no GL
 * buffer.
 */
package org.andengine.entity.sprite.vbo;

public interface ISpriteVertexBufferObject {
}
