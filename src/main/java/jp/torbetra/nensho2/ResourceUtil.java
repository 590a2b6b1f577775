/*
 * Builds AndEngine sprites from images under assets/gfx for the current activity, reusing one
 * Texture per file name. Every getter goes through get_texture, which makes an AssetBitmapTexture
 * on first use and caches it in texture_pool. get_region then spans the whole texture, so sprite
 * size equals image size. The cache lasts as long as this instance, which getInstance replaces
 * when a different activity asks, and resetAllTexture empties it so later requests build new
 * textures.
 */
package jp.torbetra.nensho2;

import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * 画像リソース管理（シングルトン）。
 * Images are read from assets gfx/<file name>. Textures are kept by file name until
 * resetAllTexture; every getter returns a new sprite at (0,0), scale 1, sized from the image.
 */
public class ResourceUtil {

	private static ResourceUtil self = null;

	private MultiSceneActivity activity;

	/**
	 * Keyed by the file name as passed, without the gfx/ prefix.
	 */
	private HashMap<String, Texture> texture_pool = new HashMap<String, Texture>();

	private ResourceUtil(MultiSceneActivity activity) {
		this.activity = activity;
	}

	/**
	 * A different activity (MainActivity finished and started again) gets a fresh instance with an
	 * empty cache.
	 */
	public static ResourceUtil getInstance(MultiSceneActivity activity) {
		// Compared by identity, so only the very same activity object reuses the cache.
		if (self == null || self.activity != activity) {
			self = new ResourceUtil(activity);
		}
		return self;
	}

	//テクスチャを全部忘れる（次回は読み直し）
	public void resetAllTexture() {
		// Only the map is cleared; textures already handed to sprites are not touched here.
		texture_pool.clear();
	}

	public Sprite getSprite(String fileName) {
		return new Sprite(0, 0, get_region(fileName), activity.getVertexBufferObjectManager());
	}

	/**
	 * column tiles across, row tiles down; the sprite is one tile in size and shows tile 0.
	 */
	public AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		// For example, a 256×128 image split into 4 columns and 2 rows gives 64×64 tiles.
		return new AnimatedSprite(0, 0, new TiledTextureRegion(get_texture(fileName), column, row),
				activity.getVertexBufferObjectManager());
	}

	/**
	 * Sized like the normal image; the pressed image shows while it is held.
	 */
	public ButtonSprite getButtonSprite(String normal, String pressed) {
		return new ButtonSprite(0, 0, get_region(normal), get_region(pressed), activity.getVertexBufferObjectManager());
	}

	//画像全体の領域
	private TextureRegion get_region(String fileName) {
		Texture texture = get_texture(fileName);
		return new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	private Texture get_texture(String fileName) {
		Texture texture = texture_pool.get(fileName);
		if (texture == null) {
			texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), "gfx/" + fileName);
			texture_pool.put(fileName, texture);
		}
		return texture;
	}
}
