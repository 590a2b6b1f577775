/*
 * Stand-in for AndEngine GLES2 (no GL): a texture from an image asset. Opens the asset and reads
 * the image's size (bounds decode only; no bitmap is kept). A missing or unreadable image is
 * logged as an error and the texture gets a default size of 32 x 32.
 */
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;

public class AssetBitmapTexture extends Texture {
	private static final int DEFAULT_SIZE = 32;

	public AssetBitmapTexture(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pAssetManager.open(pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				Log.e("AndEngine", "AssetBitmapTexture: not an image: " + pAssetPath);
			}
		} catch (final IOException e) {
			// AndEngine's constructor throws this IOException to its caller; here it is logged and
			// the default size is used.
			Log.e("AndEngine", "AssetBitmapTexture: cannot open asset " + pAssetPath, e);
		}
		mWidth = (options.outWidth > 0) ? options.outWidth : DEFAULT_SIZE;
		mHeight = (options.outHeight > 0) ? options.outHeight : DEFAULT_SIZE;
	}
}
