/*
 * Stand-in for AndEngine GLES2 (no GL): a line from (x1, y1) to (x2, y2); its position is the
 * first point. Nothing is drawn, so the end point and width are not kept.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
	}

	public void setLineWidth(final float pLineWidth) {
	}
}
