/*
 * Stand-in for AndEngine GLES2 (no GL): a bitmap font described by an AngelCode text .fnt asset
 * (path under the assets root). Reads the line height ("common lineHeight=") and each letter's
 * advance ("char id= ... xadvance="); the page images are not loaded. A missing or unreadable
 * file is logged as an error and leaves default metrics; letters the file lacks advance by half
 * the line height.
 */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapFont implements IFont {
	private final HashMap<Integer, Float> mAdvances = new HashMap<Integer, Float>();
	private float mLineHeight = 32;

	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath) {
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(pAssetManager.open(pAssetPath), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					final HashMap<String, String> values = new HashMap<String, String>();
					for (final String token : line.trim().split("\\s+")) {
						final int equals = token.indexOf('=');
						if (equals > 0) {
							values.put(token.substring(0, equals), token.substring(equals + 1));
						}
					}
					if (line.startsWith("common ")) {
						mLineHeight = Float.parseFloat(values.get("lineHeight"));
					} else if (line.startsWith("char ")) {
						mAdvances.put(Integer.valueOf(values.get("id")), Float.valueOf(values.get("xadvance")));
					}
				}
			} finally {
				reader.close();
			}
		} catch (final IOException | RuntimeException e) {
			// AndEngine throws a BitmapFontException here instead of logging and going on.
			Log.e("AndEngine", "BitmapFont: cannot read asset " + pAssetPath, e);
		}
	}

	/** Nothing to upload without GL. */
	public void load() {
	}

	@Override
	public float getLetterAdvance(final char pCharacter) {
		final Float advance = mAdvances.get((int) pCharacter);
		// AndEngine throws LetterNotFoundException for a letter the file lacks; this stub answers
		// half the line height.
		return (advance != null) ? advance : mLineHeight / 2;
	}

	@Override
	public float getLineHeight() {
		return mLineHeight;
	}
}
