/*
 * Builds the gallery screen that shows stills three to a row. onCreate reads the clear level from
 * the episode table. It then fills the static image and thum path arrays from still_collection,
 * putting a lock image in place of any still whose level is above the clear level. makelistView
 * sets up the ListView and starts an AsyncTask whose onPostExecute runs readGallaryItem on the UI
 * thread, loading thumbnails from assets through ImageCache. Tapping a thumbnail within the
 * unlocked range opens PreviewPage, and onDestroy removes and recycles the row bitmaps.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GallaryView extends Activity {


	/**
	 * Static, so the value stays readable after this activity finishes and another screen starts.
	 */
	public static int g_page = 0;
	/**
	 * Number taken from the tapped view's tag in on_photo_click, left here when PreviewPage is
	 * started.
	 */
	public static int selected_no = 0;

	private ListView listView = null;
	private GallaryAdapter adapter;
	public float disp_w, disp_h;
	public ProgressDialog progressDialog;

	/**
	 * Asset paths of the full images and thumbnails in still_index order; onCreate gives both
	 * arrays the same length.
	 */
	public static String image[];
	public static String thum[];

	/**
	 * Highest total_index among episodes with clear = 0; a still with level at or below it is
	 * unlocked. Stays 0 when no such episode exists.
	 */
	public int g_clear_level = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallary_layout);

		// データベースをオープン（存在しない時は作成）
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		// Descending order puts the maximum first, so rows with total_index 3, 5 and 2 give a
		// clear level of 5.
		Cursor ep = db.query("episode", // テーブル名
				new String[] { "total_index" }, // 取得する列
				"clear = 0", // 行選択条件(null:全ての行)
				null, null, null, // 選択条件引数、Group by、Having句
				"total_index desc "); // Order by句

		// カーソルインスタンスの先頭行に移動
		ep.moveToFirst();

		if (!ep.isAfterLast()) {
			g_clear_level = ep.getInt(0);
		}
		ep.close();

        Cursor c = db.query("still_collection", // テーブル名
                new String[] {"image","thum","level"}, // 取得する列
                        null,                         // 行選択条件(null:全ての行)
                        null,                        // 選択条件引数
                        null, null,                   // Group by、Having句
                "still_index");                // Order by句
        //カーソルインスタンスの先頭行に移動
        c.moveToFirst();

		if (!c.isAfterLast()) {

			image = new String[c.getCount()];
			thum = new String[c.getCount()];

			int cnt = 0;
			// Starts at -1 so that when every still is locked, no tag of 0 or more passes the
			// check in on_photo_click.
			g_page = -1;

			while (!c.isAfterLast()) {
				// 解放済みのレベルなら画像を設定し、未解放ならロック画像にする
				if (c.getInt(2) <= g_clear_level) {
					image[cnt] = "gfx/" + c.getString(0) + ".jpg";
					thum[cnt] = "gfx/" + c.getString(1) + ".jpg";
					// After the loop g_page holds the index of the last unlocked still (-1 if
					// none), which on_photo_click uses as its upper bound.
					g_page=cnt;
				} else {
					// Every locked still points at the same lock image, so they also share one
					// ImageCache entry.
					image[cnt] = "gfx/cs_002.png";
					thum[cnt] = "gfx/cs_002.png";
				}

				cnt++;

				// カーソルを次の行へ移動
				c.moveToNext();
			}
		}

		// カーソルの終了
		c.close();
		db.close();


		// Must run after the arrays are filled, because readGallaryItem reads image and thum.
		makelistView();


	}

	// 選択した画像のプレビューを表示
	public void on_photo_click(View v) {

		// タグから画像の番号を取得
		String tag = v.getTag().toString();

		// Integer.parseInt throws NumberFormatException if the tag is not a number.
		selected_no = Integer.parseInt(tag);

		// With g_page 4, tags 0 to 4 open the preview and tag 5 does nothing.
		if (selected_no <= g_page) {
			final Intent intent = new Intent(this, PreviewPage.class);
			startActivity(intent);
			finish();
		}

	}

	public void click_voicelist(View v) {
		// タグからモードを取得
		String tag = v.getTag().toString();

		int int_tag = Integer.parseInt(tag);

		// The mode is handed over through a static field before CollectionView starts.
		CollectionView.g_mode = int_tag;

		final Intent intent = new Intent(this, CollectionView.class);
		startActivity(intent);
		finish();

	}

	private void return_title() {
		final Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		finish();
	}

	public void return_title(View v) {
		return_title();
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so every event that is not ACTION_UP is consumed without reaching super;
        // only ACTION_UP of keys other than back is passed on.
        boolean ret = true;

        switch (event.getAction()) {
            // キーを離したとき
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK: //戻る
                        show_dialog();
                        break;
                    default:
                        ret = super.dispatchKeyEvent(event);
                        break;
                }
                break;
        }
        return ret;
    }


	private void show_dialog() {
		AlertDialog dialog = new AlertDialog.Builder(GallaryView.this)
				.setTitle(R.string.nensho_dialog_kakunin)
				.setMessage(R.string.nensho_dialog_title_return)
				.setPositiveButton(R.string.nensho_dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								return_title();
							}
						})
				.setNegativeButton(R.string.nensho_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						}).create();

		dialog.show();
	}


	/**
	 * The background step does nothing; the task only defers readGallaryItem to onPostExecute on
	 * the UI thread, after makelistView has returned.
	 */
	private void Ansync_readFile() {
		new AsyncTask<String, Void, String>() {
			// 非UIスレッド
			protected String doInBackground(String... params) {
				return null;
			}

			// UIスレッドでリストを生成する
			protected void onPostExecute(String result) {
				readGallaryItem();
			}

		}.execute("async world"); // 実行
	}


	// サムネイルからリストアイテムを生成してリストに設定する
	public void readGallaryItem() {
        List<GallaryItem> list = new ArrayList<GallaryItem>();
        // Each GallaryItem is one row of up to three slots; 7 stills give rows 0–2, 3–5 and 6, and
        // the last row fills only slot 0.
        for (int i = 0; i < image.length; i += 3) {
            GallaryItem galleryItem = new GallaryItem();

            for (int j = 0; j < 3; j++) {
                if (image.length > i + j) {
                    // The cache key is "img" plus the thumbnail path, and onDestroy removes it
                    // under the same key through filename.
                    Bitmap bitmap = ImageCache.getImage("img" + thum[i + j]);
                    if (bitmap == null) {
                        // On IOException bitmap stays null, and the null is still cached and
                        // stored in the slot.
                        try (InputStream is = getResources().getAssets().open(thum[j + i])) {
                            bitmap = BitmapFactory.decodeStream(is);

                        } catch (IOException e) {
                        }

                        ImageCache.setImage("img" + thum[i + j], bitmap);
                        galleryItem.image[j] = bitmap;
                        galleryItem.filename[j] = "img" + thum[i + j];
                        galleryItem.no[j] = i + j;
                    } else {
                        galleryItem.image[j] = bitmap;
                        galleryItem.filename[j] = "img" + thum[i + j];
                        galleryItem.no[j] = i + j;
                    }
                }
            }
            list.add(galleryItem);
        }


        adapter = new GallaryAdapter(this, 0, list);

        listView.setAdapter(adapter);
    }


	public void makelistView() {

		listView =  (ListView) findViewById(R.id.ListView01);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setClickable(false);
		listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSoundEffectsEnabled(false);
		listView.setItemsCanFocus(true);

		// The list is filled later, when the task posts its result.
		Ansync_readFile();

	}

	public void onPause() {

		super.onPause();

	}

	public void onDestroy() {

		super.onDestroy();

        // 1行3枚ずつ並べた画像を解放する
        int cnt = 0;
        // cnt advances once per step of three, matching the row layout built in readGallaryItem.
        for (int i = 0; i < image.length; i += 3) {
            GallaryItem item = (GallaryItem)listView.getItemAtPosition(cnt);
            cnt++;
            if (item != null) {
                for (int j = 0; j < 3; j++) {
                    if (image.length > i + j) {
                        if (item.image[j] != null) {
                            ImageCache.removeImage(item.filename[j]);
                            item.image[j].recycle();
                            item.image[j] = null;
                        }
                    }
                }
            }
        }
        System.gc();

	}

}
