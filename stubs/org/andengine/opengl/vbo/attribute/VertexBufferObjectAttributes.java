/*
 * Stand-in for AndEngine GLES2 (no GL): vertex attribute layout. A token; no GL state.
 */
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
