/*
 * Stand-in for AndEngine GLES2 (no GL): texture filtering options. Data only.
 */
package org.andengine.opengl.texture;

public class TextureOptions {
	/**
	 * AndEngine defines further constants such as NEAREST and BILINEAR; only this one is here.
	 */
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
