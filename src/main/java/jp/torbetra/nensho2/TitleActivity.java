/*
 * Title screen activity. On creation it stores the display size and a scale factor in static
 * fields, upgrades the stored database version, sizes the menu buttons and logo from the screen
 * width, and hides buttons according to saved profile and episode data. The buttons stay
 * unclickable while a two-step animation on the front overlay runs; the second animation's end
 * makes them clickable and loads a banner ad. Taps are routed by each view's tag to the profile,
 * episode, training, collection or add-on screens, and most routes finish this activity after
 * starting the next one. When interrupted data is flagged, a dialog lets the user resume it or
 * discard it. An options menu exports the database file to external storage or restores it from
 * there, handing a helper a public callback method found by reflection.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import jp.co.cayto.appc.sdk.android.AppC;
import jp.co.imobile.android.AdView;

public class TitleActivity extends BaseActivity implements Animation.AnimationListener, MediaPlayer.OnCompletionListener {
	private AppC mAppC;
	/**
	 * Public statics filled in onCreate; until this activity has been created, any reader sees
	 * Java's default of zero.
	 */
	public static float g_base_per;
	public static float g_disp_w;
	public static float g_disp_h;
	int g_item_no = 0;
	/**
	 * Counts finished overlay animations: 0 while the opaque hold runs, 1 once the fade-out has
	 * been started by onAnimationEnd.
	 */
	int g_animation_no = 0;

	private AdView ad;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 音声の出力先を STREAM_MUSIC にする */
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Raw display size in pixels; every later size on this screen is derived from its width.
		Point point = A_Util.getDisplaySize(this);
		g_disp_w = point.x;
		g_disp_h = point.y;
		// Clears the scene marker that start_traning sets to StoryScene before it opens the main
		// activity.
		A_Data.saveStringData(this, "active_scene", "");
		// Ratios of the display to a 640x1136 reference layout; for example, a 1080x1920 display
		// gives 1080/640 = 1.6875 and 1920/1136 ≈ 1.690.
		float base_w_per = g_disp_w / 640.0f;
		float base_h_per = g_disp_h / 1136.0f;
		float base_per = base_w_per;
		if (base_w_per > base_h_per) {
			base_per = base_w_per;
		} else {
			base_per = base_h_per;
		}
		g_base_per = base_per;
		// g_base_per is left holding the width ratio, so in the 1080x1920 example it is 1.6875.
		g_base_per = base_w_per;

		setContentView(R.layout.title);

		// Runs before appear_title, which queries the episode table through the same A_DB helper.
		database_convert();

		// ボタンの取得
		Button start_button = (Button) findViewById(R.id.start_button);
		Button traning_button = (Button) findViewById(R.id.traning_button);
		Button profile_button = (Button) findViewById(R.id.profile_button);
		Button collection_button = (Button) findViewById(R.id.collection_button);
		Button app_store_button = (Button) findViewById(R.id.app_store_button);
		Button osusume_button = (Button) findViewById(R.id.buttonAdList);
		// Every button is 65% of the screen width wide; on a 1080-pixel display that is 702 pixels
		// wide and (int)(702*0.15) = 105 high.
		button_size(start_button, g_disp_w * 0.65f);
		button_size(traning_button, g_disp_w * 0.65f);
		button_size(profile_button, g_disp_w * 0.65f);
		button_size(collection_button, g_disp_w * 0.65f);
		button_size(app_store_button, g_disp_w * 0.65f);
		button_size(osusume_button, g_disp_w * 0.65f);

		ImageView logo = (ImageView)findViewById(R.id.title_logo);
		// Logo at 90% of the width: 972 pixels wide and (int)(972*0.58) = 563 high on a 1080-pixel
		// display.
		image_size(logo, g_disp_w * 0.90f);

		appear_title();

		// The buttons stay disabled for both one-second animations and become clickable only in
		// the second onAnimationEnd.
		enable_clickable(false);
		start_animation();
		// Resets the saved story scenario each time the title screen is created.
		A_Data.saveStringData(this, "story_scenario","");

		this.mAppC = new AppC(this);
        // GoogleAnalyticsのトラッカーを取得
        Tracker tracker = EasyTracker.getInstance(this);
        // ユニークなCustom Dimension名と図る値を定義し、セットする
        final String CUSTOM_DIMENSION_NAME = "Android Nensho2";
        // The custom dimension is set on the tracker before the app-view hit is sent, so that hit
        // carries it.
        tracker.set("&cd", CUSTOM_DIMENSION_NAME);
        // ヒットの送信
        tracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Opens the ad list only for the buttonAdList view; any other id falls through and does
	 * nothing.
	 */
	public void on_click_appc(View button) {
		switch (button.getId()) {
		// ボタン押した時の処理
		case R.id.buttonAdList:
			this.mAppC.callWebActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Height is always 15% of the given width. The view's layout params must be
	 * RelativeLayout.LayoutParams, or the cast throws ClassCastException.
	 */
	private void button_size(Button bt, float size) {
		RelativeLayout.LayoutParams bt_layout = (RelativeLayout.LayoutParams) bt.getLayoutParams();
		bt_layout.width = (int)size;
		bt_layout.height = (int)(size * 0.15f);
		bt.setLayoutParams(bt_layout);
	}

	/**
	 * Keeps the logo at a fixed height-to-width ratio of 0.58.
	 */
	private void image_size(ImageView image, float size) {
		RelativeLayout.LayoutParams image_layout = (RelativeLayout.LayoutParams) image.getLayoutParams();
		image_layout.width = (int)size;
		image_layout.height = (int)(size * 0.58f);
		image.setLayoutParams(image_layout);
	}

	/**
	 * クリック
	 * @param flg
	 */
	private void enable_clickable(boolean flg){
		// ボタンの取得
		Button start_button = (Button) findViewById(R.id.start_button);
		Button traning_button = (Button) findViewById(R.id.traning_button);
		Button profile_button = (Button) findViewById(R.id.profile_button);
		Button collection_button = (Button) findViewById(R.id.collection_button);
		Button app_store_button = (Button) findViewById(R.id.app_store_button);
		Button osusume_button = (Button) findViewById(R.id.buttonAdList);

		// Covers the same six buttons that onCreate sizes, all switched together.
		start_button.setClickable(flg);
		traning_button.setClickable(flg);
		profile_button.setClickable(flg);
		collection_button.setClickable(flg);
		app_store_button.setClickable(flg);
		osusume_button.setClickable(flg);
	}

	private void start_animation() {
		TextView front = (TextView) findViewById(R.id.front);
		// Alpha from 1 to 1 leaves the overlay fully opaque, so this works as a one-second hold
		// whose end calls onAnimationEnd.
		AlphaAnimation anim_front = new AlphaAnimation(1.0f, 1.0f);
		// Animationの実行時間(ミリ秒)を設定します。
		anim_front.setDuration(1000);
		// アニメーション実行後もアニメーション終了時のステータスを継続します。
		anim_front.setFillAfter(true);
		// アニメーションのリスナーを設定します。
		anim_front.setAnimationListener(this);
		// アニメーションを開始します。
		front.startAnimation(anim_front);
	}

	private void appear_animation() {
		// The flag defaults to true and is saved as false straight after, so the greeting voice
		// plays only on the first title screen ever shown.
		if (A_Data.loadBooleanData(this, "start_voice",true)) {
			speak_voice(R.raw.cv_y_sys_00_004);
		}
		A_Data.saveBooleanData(this, "start_voice",false);


		// Fading the overlay to zero reveals the screen; fill-after keeps it transparent, and this
		// animation's end is the second onAnimationEnd call.
		TextView front = (TextView) findViewById(R.id.front);
		// AlphaAnimationを作成します。0〜1にアルファ値を変化させるとフェードイン⇒アルファ値を1⇒0に変化するとフェードアウトとなる。
		AlphaAnimation anim_front = new AlphaAnimation(1.0f, 0.0f);
		// Animationの実行時間(ミリ秒)を設定します。
		anim_front.setDuration(1000);
		// アニメーション実行後もアニメーション終了時のステータスを継続します。
		anim_front.setFillAfter(true);
		// アニメーションのリスナーを設定します。
		anim_front.setAnimationListener(this);
		// アニメーションを開始します。
		front.startAnimation(anim_front);
	}

	/**
	 * The profile counts as complete only when the name is non-empty, the age is at least 1 and
	 * the weight is at least 1.0; failing any step returns false.
	 */
	private boolean check_data() {
		boolean result = false;
		String user_name = A_DB.read_profile(this, "user_name");
		if (user_name.length() >= 1) {
			int age = A_DB.read_profile_int(this, "user_age");
			if (age >= 1) {
				float weight = A_DB.read_profile_float(this, "user_weight");
				if (weight >= 1.0f) {
					result = true;
				}
			}
		}
		return result;
	}

	private void appear_title() {
		/*
		 * ボタンを隠したり、表示する処理
		 */
		// ボタンの取得
		Button start_button = (Button) findViewById(R.id.start_button);
		Button traning_button = (Button) findViewById(R.id.traning_button);
		Button collection_button = (Button) findViewById(R.id.collection_button);
		Button app_store_button = (Button) findViewById(R.id.app_store_button);

		// Without a complete profile, collection, training and add-on are hidden and only the
		// start and profile buttons remain visible.
		if (check_data() == false) {
			// データがなければ
			start_button.setBackgroundResource(R.drawable.start_button);
			collection_button.setVisibility(View.INVISIBLE);
			traning_button.setVisibility(View.INVISIBLE);
			traning_button.setClickable(false);

			// This call replaces the background set just above, so a new user sees the first-time
			// start image.
			start_button.setBackgroundResource(R.drawable.start_first_button);
			app_store_button.setVisibility(View.INVISIBLE);
		}

		// 最初のエピソードをクリアしたか
		SQLiteDatabase db_comm = A_DB.mDbHelper.getWritableDatabase();
		// Reads the clear value of episode 0; any nonzero value hides collection and training,
		// whatever the profile check decided.
		Cursor c = db_comm.query("episode", new String[] { "clear" }, "episode_index = 0", null, null, null, null);
		c.moveToFirst();
		// An empty result leaves the buttons as they already are.
		if (c.isAfterLast() == false) {
			int episode = c.getInt(0);
			if (episode != 0) {
				collection_button.setVisibility(View.INVISIBLE);
				traning_button.setVisibility(View.INVISIBLE);
				traning_button.setClickable(false);
			}
		}
		c.close();

		db_comm.close();
	}

	/*
	 * タッチした時の処理
	 */
	public void onClick(View touch_view) {
		// Blocks repeated taps. Each route either leaves the activity or ends in a dialog whose
		// cancel re-enables the button through enable_view. An add-on tap for any other
		// application type leaves that button unclickable.
		touch_view.setClickable(false);
		// Routing compares tag strings, so every view wired to this handler needs a tag; getTag()
		// returning null would throw here.
		if (touch_view.getTag().equals("start_button")) {
			start_button();
		} else if (touch_view.getTag().equals("traning_button")) {
			traning_button();
		} else if (touch_view.getTag().equals("collection_button")) {
			collection_button();
		} else if (touch_view.getTag().equals("profile_button")) {
			Intent intent = new Intent(this, ProfileView.class);
			startActivity(intent);
			finish();
		} else if (touch_view.getTag().equals("app_store_button")) {
			// アドオン
			String type = A_PointSystem.check_application_type(this);
			// Only the "amazon" and "ja" application types open the add-on screen; other types do
			// nothing.
			if (type.equals("amazon") || type.equals("ja")) {
				Intent intent = new Intent(this, AddonView.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 戻るボタン処理
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		int action = ev.getAction();
		int keyCode = ev.getKeyCode();
		switch (action) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			// The back key's down event is consumed and replaced by a confirmation dialog.
			case KeyEvent.KEYCODE_BACK:
				// 戻るボタンが押されたとき
				show_dialog();
				return true;
			default:
				break;
			}
		}
		// Every other key and action goes through normal dispatch.
		return super.dispatchKeyEvent(ev);
	}

	private void show_dialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.nensho_dialog_kakunin)
			.setMessage(R.string.title_activity_dialog_title_return)
			.setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Closing the title activity is how the user leaves from this screen.
					TitleActivity.this.finish();
				}
			})
			.setNegativeButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create();
		dialog.show();
	}

	/**
	 * ソフトウェアボタンが出るメニュー処理
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The item ids are the constants declared near the end of the class and matched in
		// onMenuItemSelected.
		menu.add(0, ID_RESTORE_DB, 0, R.string.restore).setIcon(R.drawable.refresh);
		menu.add(0, ID_EXPORT_DB, 0, R.string.backup).setIcon(R.drawable.folder);
		return true;
	}

	/**
	 * 決定ボタンを押したときのメニュー処理
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case ID_RESTORE_DB:
			restore_db();
			break;
		case ID_EXPORT_DB:
			export_database();
			break;
		}
		return true;
	}

	private void start_button() {
		String str = A_DB.read_profile(this, "user_name");
		// Only the name is checked here; an empty name sends the user to the profile screen
		// instead of the stories.
		if (str.length() > 0) {
			// backup_data marks saved interrupted progress; when it is set, the user must choose
			// before going on.
			if (A_Data.loadBooleanData(this, "backup_data")) {
				show_story_backup_alert();
			} else {
				episode_view_start();
			}
		} else {
			Intent intent = new Intent(this, ProfileView.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Restores the clickability that onClick removed, for when a dialog is cancelled.
	 */
	private void enable_view(int resno) {
		Button button = (Button) findViewById(resno);
		button.setClickable(true);
	}

	private void show_story_backup_alert() {
		// backup_story_mode picks which of two prompts is shown; the two branches differ in
		// message and positive action.
		boolean flg = A_Data.loadBooleanData(this, "backup_story_mode");
		if (flg == true) {

			new AlertDialog.Builder(TitleActivity.this).setTitle("通知").setMessage("从中断的场景开始。\n＊中断数据将被删除。").setPositiveButton("开始", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Resumes through start_traning, which marks StoryScene and opens the main
					// activity.
					TitleActivity.this.start_traning();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					enable_view(R.id.start_button);
				}
			}).show();
		} else {
			new AlertDialog.Builder(TitleActivity.this).setTitle("通知").setMessage("存在锻炼中断数据。\n＊要删除中断数据吗？").setPositiveButton("开始", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// episode_view_start clears backup_data, so this prompt does not appear on the
					// next start.
					episode_view_start();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					enable_view(R.id.start_button);
				}
			}).show();
		}
	}

	private void episode_view_start() {
		// Clearing the flag before leaving discards the interrupted data marker.
		A_Data.saveBooleanData(this, "backup_data", false);
		Intent intent = new Intent(this, EpisodeView.class);
		startActivity(intent);
		finish();
	}


	private void start_traning() {
	    // The main activity is opened with active_scene set to StoryScene.
	    A_Data.saveStringData(this, "active_scene", "StoryScene");
	    Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
	    finish();
	}


	private void collection_button() {
		Intent intent = new Intent(this, CollectionView.class);
		startActivity(intent);
		finish();
	}

	private void traning_button() {
		String str = A_DB.read_profile(this, "user_name");
		if (str.length() > 0) {
			if (A_Data.loadBooleanData(this, "backup_data")) {
				show_traning_backup_alert();
			} else {
				traning_view_start();
			}
		} else {
			Intent intent = new Intent(this, ProfileView.class);
			startActivity(intent);
			finish();
		}
	}

	private void traning_view_start() {
		A_Data.saveBooleanData(this, "backup_data", false);
		Intent intent = new Intent(this, TraningView.class);
		startActivity(intent);
		finish();
	}

	private void show_traning_backup_alert() {
		boolean flg = A_Data.loadBooleanData(this, "backup_story_mode");
		// Here the branches are reversed compared with the story prompt: false resumes through
		// start_traning, true opens the training list.
		if (flg == false) {

			new AlertDialog.Builder(TitleActivity.this).setTitle("通知").setMessage("从中断的场景开始。\n＊中断数据将被删除。").setPositiveButton("开始", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					TitleActivity.this.start_traning();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					enable_view(R.id.traning_button);
				}
			}).show();
		} else {
			new AlertDialog.Builder(TitleActivity.this).setTitle("通知").setMessage("存在故事中断数据。\n＊要删除中断数据吗？").setPositiveButton("开始", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// traning_view_start clears backup_data before opening the training screen.
					traning_view_start();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					enable_view(R.id.traning_button);
				}
			}).show();
		}
	}

	private void speak_voice(int resource_id) {
		Uri resource_voice;
		MediaPlayer voice_player;
		// 音声ファイルの取得
		resource_voice = Uri.parse("android.resource://" + getPackageName() + "/" + resource_id);
		// A new player is created on every call; onCompletion stops and releases it once playback
		// ends.
		voice_player = new MediaPlayer();
		try {
			voice_player.reset();
			voice_player.setDataSource(getApplicationContext(), resource_voice);
			voice_player.prepare();
			// On failure the exception is only printed and no voice plays.
			voice_player.seekTo(0);
			voice_player.setVolume(1, 1);
			voice_player.setLooping(false);

			// 再生終了時に呼ぶメソッドの設定
			voice_player.setOnCompletionListener(this);

			voice_player.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The first end (the opaque hold) starts the fade; every later end enables the buttons and
		// builds the ad.
		if (g_animation_no == 0) {
			g_animation_no ++;
			appear_animation();
		} else {
			//アニメーションが終了したら、ボタンを押せるようにする
			enable_clickable(true);

		    //アドの処理
		    // MediaId
		    int mediaId = 67657;
		    // SpotId
		    int spotId = 132282;
		    //表示したい位置に置いたRelativeLayoutを取得
		    RelativeLayout layout = (RelativeLayout)findViewById(R.id.ad_layout);

		    //AdViewクラスのインスタンスを作成
		    ad = AdView.create(this, mediaId, spotId);
		    //AdViewクラスの大きさを決める
		    //LayoutParamsの第一引数は横サイズ、第二引数は高さ。
		    int height = getResources().getDimensionPixelSize(R.dimen.dm_50dp);
		    // The ad view wraps its content in width and uses the dm_50dp dimension as a fixed
		    // pixel height.
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		    ad.setLayoutParams(lp);

		    //layoutに追加
		    layout.addView(ad);

		    //広告引っ張ってきてください
		    ad.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player that speak_voice created, after it finishes.
		mp.stop();
		mp.release();
	}

	/*
	 * 再開時
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Clears the in-training flag whenever the title screen comes to the front.
		A_Data.saveBooleanData(this, "Now_Traning", false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * 破棄時
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//解放
		A_PointSystem.unbindDrawables(getWindow().getDecorView());

		// Asks for garbage collection after the decor view's drawables are unbound.
		System.gc();
	}

	public void onDebug(View v) {
		// Sets both point_system rows 0 and 1 to 300000 points and resets every episode's enabled,
		// clear and point_lock flags, plus every category's addon flag, to 0.
		A_DB.execute_sql(this, "insert or replace into point_system (point_system,point) values (0,300000)");
		A_DB.execute_sql(this, "insert or replace into point_system (point_system,point) values (1,300000)");
		A_DB.execute_sql(this, "update episode set enabled = 0, clear = 0, point_lock = 0");
		A_DB.execute_sql(this, "update episode_category set addon = 0");
	}


	/**
	 * ここから＊管理ツール＊
	 */
	private static final int ID_EXPORT_DB = 200;
	/**
	 * Menu item ids used by onCreateOptionsMenu and onMenuItemSelected.
	 */
	private static final int ID_RESTORE_DB = 102;

	/**
	 * Asks for confirmation; the dialog cannot be cancelled, so only yes, which runs do_export, or
	 * no closes it.
	 */
	private void export_database() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(getString(R.string.backup_data_title))
			.setMessage(getString(R.string.backup_data_description))
			.setCancelable(false)
			.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					do_export();
				}
			})
			.setNeutralButton(getText(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create();
		alertDialog.show();
	}

	private void do_export() {
		//DBをクローズしておかないとバックアップが失敗する
		A_DB.close_db();

		try {
			// The helper is given this temporary copy, _nensho_2.db, rather than the live
			// nensho_2.db; if copying fails, the export stops with an alert.
			A_File.copyTransfer(
					this.getFilesDir()+"/nensho_2.db",
					this.getFilesDir()+"/_nensho_2.db");
		} catch (IOException e) {
			e.printStackTrace();
			alert("没能备份");
			return;
		}

		try {
			Method method;

			// getMethod finds only public methods, so complete_export must stay public and take no
			// arguments.
			method = TitleActivity.class.getMethod("complete_export");

			// Source is the temporary copy, target is nensho_2.dat in external storage root;
			// export passes mode 1 where restore passes 0.
			new A_BackupAssist(
					this,
					method,
					new File(this.getFilesDir()+"/_nensho_2.db"),
					new File(Environment.getExternalStorageDirectory(),"nensho_2.dat"),
					"BACKUP_KEY_PLACEHOLDER",
					1);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void complete_export() {
		File file_name = new File(Environment.getExternalStorageDirectory(),"nensho_2.dat");
		String[] mime_types = new String[] {"application/octet-stream"};

		// Has the media scanner index the exported file so it is visible outside the app.
		MediaScannerConnection.scanFile(this, new String[]{file_name.getPath()}, null, null);

	}
	/**
	 * 復元確認
	 */
	private void restore_db() {
		// The same non-cancellable yes/no confirmation as export, leading to do_restore.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(getString(R.string.restore_data_title))
			.setMessage(getString(R.string.restore_data_description))
			.setCancelable(false)
			.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					do_restore();
				}
			})
			.setNeutralButton(getText(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.create();
		alertDialog.show();
	}

	private void do_restore() {
		//DBをクローズしておかないとロールバックが失敗する
		A_DB.close_db();
		File from_path = new File(Environment.getExternalStorageDirectory(),"nensho_2.dat");
		// When no nensho_2.dat exists, only a message is shown and the helper is never started.
		if (!from_path.exists()) {
			//nensho_2.datがない場合はファイルが見つからない旨を表示する。
			alert(getString(R.string.file_not_found));
		}else{
			try {
				// Must stay public and take no arguments for getMethod to find it.
				Method method = TitleActivity.class.getMethod("complete_restore");
				// Mode 0 with the files directory as target; complete_restore then looks for
				// _nensho_2.db there.
				new A_BackupAssist(
						this,
						method,
						from_path,
						this.getFilesDir(),
						"BACKUP_KEY_PLACEHOLDER",
						0);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 復元された_nensho_2.dbがあれば本体のDBへコピーする
	 */
	public void complete_restore() {
		// A missing or empty _nensho_2.db has length 0 (nothing was extracted), so nothing is
		// copied over nensho_2.db and the restore is reported as failed.
		File file = new File(this.getFilesDir()+"/_nensho_2.db");
		long check_size = file.length();
		if(check_size > 0L){
			try {
				// Overwrites the live database with the restored copy; do_restore closed the
				// database before the helper ran.
				A_File.copyTransfer(
						this.getFilesDir()+"/_nensho_2.db",
						this.getFilesDir()+"/nensho_2.db");

			} catch (IOException e) {
				e.printStackTrace();
				alert(getString(R.string.restore_failed));
				return;
			}
		}else{
			alert(getString(R.string.restore_failed));
			return;
		}
		// The success message is reached only after the copy has succeeded.
		alert(getString(R.string.restored));
	}

	/**
	 * Shows a message with a single OK button that just closes the dialog.
	 */
	void alert(String str) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(str);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * DBのバージョン変換
	 */
	private void database_convert() {
		//データベースを作成
		A_DB.check_db(this);

		// Stays 0 when the db_version table has no row, in which case no upgrade runs.
		int db_no = 0;
		//前からのデータテーブルの場合は項目がないので、取得できなくても成功にしてしまう
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("db_version", new String[] { "db_no"}, null,null, null, null, null);
		c.moveToFirst();
		if (c.isAfterLast() == false) {
			db_no = c.getInt(0);
			// The only upgrade step is from version 1 to 2: it rewrites the description of add-on
			// row 0 and then stores version 2; any other version is left unchanged.
			if(db_no == 1){
				A_DB.execute_sql(this, "update addon_2 set description = '音楽再生機能、データセーブ機能など' where total_index = 0");
				A_DB.execute_sql(this, "update db_version set db_no = 2 ");
			}
		}
		c.close();
		db.close();

	}
}
