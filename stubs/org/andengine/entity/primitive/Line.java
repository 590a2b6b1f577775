/*
 * Stand-in for AndEngine GLES2 (no GL): a line from (x1, y1) to (x2, y2); its position is the
 * first point. Width and colour are stored, not drawn.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	private final float mX2, mY2;
	private float mLineWidth = 1;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setLineWidth(final float pLineWidth) {
		mLineWidth = pLineWidth;
	}
}
