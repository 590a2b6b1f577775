/*
 * Stand-in for AndEngine GLES2 (no GL): the vertex buffer manager. A token passed to entities;
 * there are no GL buffers.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
