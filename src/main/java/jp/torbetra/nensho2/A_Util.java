/*
 * Returns the default display's size in pixels, as a new Point filled by Display.getSize through
 * WindowManager.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 汎用処理クラス
 */
public class A_Util {

	/**
	 * 画面サイズ（ピクセル）の取得
	 */
	public static Point getDisplaySize(Context con) {
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		return size;
	}
}
