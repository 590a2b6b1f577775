/*
 * Static map shared by the whole process; getImage returns null for an absent key, and setImage
 * stores null values as they are. Entries stay until removeImage is called.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 画像をキャッシュするクラスです。
 * HashMapを変数に持ち getImageで画像の取得 setImageで画像の保存 removeImageで画像の削除
 */
public class ImageCache {
    private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static Bitmap getImage(String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        } else {
            return null;
        }
    }

    public static void setImage(String key, Bitmap image) {
        cache.put(key, image);
    }

    public static void removeImage(String key) {
        cache.remove(key);
    }
}
