/*
 * Runs one training run on a map. It draws the course from a database table of points, scrolls a
 * side-view strip with five small runners, and shows a UI layer, while stepping through a plist
 * scenario of commands. Each frame, onManagedUpdate advances a pausable millisecond clock. Once
 * the start countdown has finished, each unpaused frame moves one runner along the course, then
 * updates the clock, the remaining distance, calories and speed, and from time to time fires a
 * cut-in remark or a sub-scenario. Most scenario handlers do their work and call next_scenario at
 * once. Messages, pans, blinks, waits and the countdown resume the scenario later from a callback,
 * a timer or a touch. At the goal, on failure or on a forced goal, results are written through
 * A_Data and the activity is told on its UI thread to switch scenes.
 */
package jp.torbetra.nensho2;

import EvriNo.chibi_chara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class TraningScene extends KeyListenScene
		implements A_OnCompletionListener, IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener {

	/**
	 * Map units per meter, read from course_info.per_meter; every course_total is in map units, so
	 * a distance in meters is course_total divided by this value.
	 */
	public static float g_per_meter = 1.000000f;
	/**
	 * Course index loaded from saved data; read_scenario replaces it when the plist has a positive
	 * course_no, and a value of 99 or more turns on free mode.
	 */
	public static int g_course_no = -1;

	private ArrayList g_scenario;			//シナリオ
	private AnimatedSprite frontend = null;	//フロントエンド用スプライト
	private Sprite background = null;		//地図用レイヤー
	private Sprite base = null;				//ベース用スプライト
	private float base_per = 1.0f;			//機種によって拡大率がちがうのでここに入れる
	private Traning_UI ui_base = null;		//UI用レイヤー（スコアなどなど）
	private Sprite cut_layer = null;		//カットイン用レイヤー
	private A_CustomPlayer g_voice_player = new A_CustomPlayer();		//シナリオ音声を鳴らすためのプレイヤー
	private A_CustomPlayer g_event_player = new A_CustomPlayer();		//イベント用のプレイヤー（ぼそっとつぶやくととか）
	private float g_start_x = -1;			//コースデータ用
	private float g_start_y = -1;			//コースデータ用
	private String g_course = "";			//コースデータ用
	private String g_title = "";			//コースデータ用
	private String g_sub_title = "";		//コースデータ用
	private String g_map = "";				//地図画像のファイル名
	private float g_map_scale = 1;			//画像の倍率
	private float g_distance = 0.000f;		//コースの距離（単位M）
	private Sprite anime_base = null;		//アニメーション用のレイヤーベース
	/**
	 * Current x of the six scrolling strip sprites as three pairs (back, second, front); index pos
	 * in scroll_animation matches tags 10000, 10001, 10010, 10011, 10020 and 10021.
	 */
	private float[] anime_pos = new float[6];//背景スクロールの位置
	public boolean g_now_cut_in_appear = false;	//カットインアニメーション中はtrue
	private String anime_image_front = "ex_t_comm_00_00_00.png";		//コースにあった画像でカットされる画像の名前
	private String anime_image_second = "ex_t_comm_01_00_00.png";		//コースにあった画像でカットされる画像の名前
	private String anime_image_back = "ex_t_comm_02_00_00.png";		//コースにあった画像でカットされる画像の名前
	private Sprite start_pos = null;	//ポイントオブジェクト
	private Sprite goal_pos = null;		//ポイントオブジェクト
	private long g_clock = 0;			//時計用変数
	private long g_free_clock = 0;		//時計用変数
	private int story_voice_no = -1;	//シナリオ中の音声セット変数
	private int[] story_bgm_no = new int[]{-1,-1};	//シナリオ中のメインBGM と サブBGM 用変数
	private float g_mokuhyo = 8;		//ペース時の目標スピード
	private long g_nokori_sec = 0;		//残り秒数
	private int costume_type = 0;		//コスチュームフラグ
	private float g_calory = 0;			//カロリー計算用変数
	private boolean g_failed_ok = false;	//ライバルのゴールで失敗にする
	public float g_max_voice_volume = 1.000f;	//最大音量　0.0-1.0
	private int g_body_type_min = 1;
	Character[] Chara = new Character[5];	//ちびキャラ用変数（背景キャラ＆カットイン用）　0.自分 1.ゴースト 2,3,4.ライバル
	private Sprite[] MapChara = new Sprite[5];		//地図用キャラクター
	private boolean no_touch_flg = false;			//タッチ事故対策用
	private boolean traning_mode = false;			//真シナリオ＆自由シナリオ対策
	public boolean free_mode = false;				//自由モード
	private boolean g_skip_flg = false;				//タッチ対策＆オートタッチ用
	String g_chara_name = "结希";					//トレーニング中の名前
	String g_user_name = "";						//ユーザーの名前
	TimerHandler auto_skip_timer = null;			//オートハンドラーたん
	private int g_start_count = 3;					//スタートカウント用
	private boolean g_pause = true;					//一時停止中ならtrue
	private long system_time = 0;					//一時停止用ミリ時計
	long oldtime= 0;								//一時停止用ミリ時計
	private String[] g_cut_voice = null;			//カットイン時に使い回すvoice情報
	private long touch_bak_time = 0;				//タッチのブレ対策
	PinchZoomDetector mPinchZoomDetector;			//マルチタッチ＝＞ピンチイン／アウト用
	private long g_clock_start_timer = 0;			//経過時間計測用変数
	private long g_clock_free_start_timer = 0;		//経過時間計測用変数
	private long g_bak_time = 0;					//日時更新用
	float mPinchZoomStartFactor;					//マルチタッチ＝＞ピンチイン／アウト用
	private int bunsan = 0;							//処理軽減用変数
	private int bak_breath = -1;					//呼吸定数
	private boolean[] g_goal = new boolean[6];				//6台目までゴール判定
	private long record_count = 0;
	private boolean g_stop_record = false;
	/**
	 * 1 means the first time stored for this course, 0 means a stored time was beaten, -1 means no
	 * improvement; copy_record_database keeps the ghost table only when this is not -1.
	 */
	private int g_best_record = -1;					//ここに自己記録の判定がはいる
	private boolean g_get_record = true;
	private long g_clock_timer = 0;
	private long g_clock_bak_timer = 0;
	private boolean g_timer_flg = false;
	private boolean g_first = true;
	private int skip_time = 0;
	private boolean g_failed = false;
	private boolean g_red_change = false;
	/**
	 * -1 means unset; after SET_PARTS_DISTANCE, update_nokori shows the metres left to this
	 * partial target instead of to the course end.
	 */
	private float parts_nokori = -1;
	/**
	 * Distances in meters at which a countup remark is due; nokori_km_count is the index of the
	 * next one not yet spoken.
	 */
	private int[] nokori_speek_km = new int[]{100,500,1000,1500,2000,2500,3000,3500,4000,4500,5000,6000,7000,8000,9000,10000};
	private int nokori_km_count = 0;
	private boolean nokori_end = false;
	private boolean start_goal_position = false;	//ゴールラインを表示した時点でtrue
	private int g_tweet_base_count = 1;				//距離イベントカウント用
	private float g_base_speed_bak = 0;			//スピード通知用にペース情報をバックアップ用変数
	private int g_tweet_goast_count = 1;			//距離イベントカウント用
	private long g_control_tweet_count = 0;			//制御つぶやき用のタイマー
	private float g_look_meter = 0;					//見ている先をカウントするための変数
	private boolean g_position_state = true;		//Trueの場合自身が先頭　falseの場合BOSSが先頭
	private int kaisu = 0;							//自由シナリオの実行回数
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
	private SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
	private int g_scenario_count = 0;				//シナリオの実行位置
	private int g_scenario_max = 0;
	private boolean g_musi = false;
	private boolean g_resume_skip = false;
	private String hi_speed_traning_bgm = "";
	private String traning_bgm = "";
	private boolean g_cut_in_disable = false;		//キャラ停止後はカットインを出さない
	/**
	 * g_time_duration, g_past_scenario and g_past_flg are parallel lists filled by
	 * set_past_scenario; entry i of each describes the same timed sub-scenario.
	 */
	private ArrayList<Long> g_time_duration = new ArrayList<Long>();
	private ArrayList<String> g_past_scenario = new ArrayList<String>();
	private ArrayList<Boolean> g_past_flg = new ArrayList<Boolean>();
	/**
	 * g_between, g_between_flg, g_between_scenario, g_target_a, g_target_b and g_between_nokori
	 * are parallel lists filled by set_between_scenario and read together by index in
	 * between_check.
	 */
	private ArrayList<Integer> g_between = new ArrayList<Integer>();
	private ArrayList<Boolean> g_between_flg = new ArrayList<Boolean>();
	private ArrayList<String> g_between_scenario = new ArrayList<String>();
	private ArrayList<Integer> g_target_a = new ArrayList<Integer>();
	private ArrayList<Integer> g_target_b = new ArrayList<Integer>();
	private ArrayList<Integer> g_between_nokori = new ArrayList<Integer>();
	/**
	 * Course_total saved by SAVE_BETWEEN_POINT; while it stays negative, between_check skips any
	 * entry whose target is -2.
	 */
	private float g_between_backup = -1;
	private int g_between_check_counter = 0;
	private MainActivity g_activity;

	// ===========================================================
	// Constructor
	// ===========================================================
	public TraningScene(MultiSceneActivity baseActivity) {
		// The order below matters: course data must be loaded before init, which uses g_map,
		// g_map_scale and g_course, and free_mode must be set before init because it picks the map
		// scale; ui_base only exists after init.
		super(baseActivity);

		g_activity = (MainActivity)baseActivity;
		g_activity.appear_setting_panel();

		//画面の解像度を取る
		float x_per = (float)MainActivity.camera_width / 640;
		float y_per = (float)MainActivity.camera_height / 1136;

		// Kept true until control_center so cut_in and the periodic checks stay off during setup
		// and the countdown.
		g_now_cut_in_appear = true;
		A_Data.saveStringData(g_activity, "active_scene", "TraningScene");

		//over 640*1136 zoom
		if (x_per > y_per){
			base_per = x_per;
		}else{
			base_per = y_per;
		}

		//ユーザー名を読み込む
		g_user_name = A_DB.read_profile(getBaseActivity(), "user_name");

		String plist = A_Data.loadStringData(getBaseActivity(), "traning_scenario");
		g_course_no = A_Data.loadIntData(getBaseActivity(), "traning_course_no");
		// Training mode is on only when the saved scenario name is exactly "traning_running"; it
		// decides which result flags goto_failed and the goal path save.
		traning_mode = plist.equals("traning_running");
		g_max_voice_volume = A_Data.loadFloatData(getBaseActivity(), "voice_volume", 0.5f);
		costume_type = A_Data.loadIntData(getBaseActivity(), "costume_type", 0);
		boolean mode = A_Data.loadBooleanData(getBaseActivity(), "use_costume", false);
		// A saved costume is ignored unless the use_costume flag is true, so the cut-in and rival
		// sprites fall back to costume 0.
		if (!mode){
			costume_type = 0;
		}

		get_course_data(g_course_no);
		read_scenario(plist);
		clear_record();
		// This test runs after read_scenario, so a course_no from the plist decides free mode.
		if(g_course_no >= 99){
			free_mode = true;
		}else{
			free_mode = false;
		}

		init();
		// Needs the Chara array that init fills through init_chibi_chara.
		init_goast_val();
		g_activity.set_bgm_on_off();
		set_voice_on_off();

		// Before any running, the remaining distance shown is the whole course converted from
		// meters to km.
		ui_base.set_nokori(g_distance / 1000);

		if (free_mode){
			ui_base.set_free_mode();
		}

		date_time();		//時刻を設定する
		set_battery_state(-1);//バッテリーをセットする
		// Runs the command at index 0; from here each command or its callback drives the next one.
		scenario();			//シナリオを呼び出す
	}

	public void start_scenario(){
		// Re-runs the current command without advancing g_scenario_count.
		scenario();
	}

	//つぶやきが終わったらこのフラグをクリアする
	public void keep_start_flg(int ch_no){
		// A character with start_flg false is skipped by position_move, so it stops moving on the
		// map and in the strip.
		Chara[ch_no].start_flg = false;
	}

	public void set_text(final Text target, final String str){
		set_text(target, str, true);
	}

	//つぶやきを仕掛ける
	public void set_text(final Text target, String str,final boolean autoskip){

		Log.v("Comment", "str" + str);
		//アンチタッチ
		g_skip_flg = true;
		int tmpst = 0;
		//置き換え文字を差し替える
		if (str.indexOf("####") != -1){
			str = str.replace("####",g_chara_name);
			tmpst = g_chara_name.length();
		}
		if (str.indexOf("%%%%") != -1){
			str = str.replace("%%%%","\n");
		}
		if (str.indexOf("$$$$") != -1){
			str = str.replace("$$$$",g_user_name);
			tmpst = g_user_name.length();
		}
		final int startpoint = tmpst;
		final String text = str;

		// 0.1 s per character, slowed to 0.15 s when the queued voice runs longer than 10 s; the
		// voice plays only once and story_voice_no is cleared.
		float interval = 0.1f;
		//つぶやき音声が設定されていれば再生
		if (story_voice_no > -1) {
			speak_voice(g_voice_player, story_voice_no, g_max_voice_volume,false, 0, -1);
			story_voice_no = -1;
			if (g_voice_player.getDuration() > 10000){
				interval = 0.15f;
			}
		}

		target.setText("");
		target.setVisible(true);
		final TimerHandler txt_timer = new TimerHandler(interval,true, new ITimerCallback() {
			int count = startpoint;
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Shows prefixes of growing length until count passes the text length or a touch
				// cleared g_skip_flg; for "abc" the ticks show "", "a", "ab", "abc", then the
				// final branch sets the full text and stops.
				if (text.length() > count -1 && g_skip_flg == true) {
					target.setText(text.substring(0, count));
					count++;
				} else {
					target.setText(text);
					unregisterUpdateHandler(pTimerHandler);
					if (autoskip == true) {
						auto_skip_dialog();
					}
				}
			}
		});
		registerUpdateHandler(txt_timer);
	}

	//つぶやきが出てから五秒とまっていたらオートタスクをかます
	private void auto_skip_dialog(){
		// A five-second timer that unregisters itself on its first tick and then acts as if the
		// player had tapped.
		auto_skip_timer = new TimerHandler(5,true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				unregisterUpdateHandler(pTimerHandler);
				auto_touch();
			}
		});
		auto_skip_timer.reset();
		registerUpdateHandler(auto_skip_timer);
	}

	//オートタッチキャンセル
	private void auto_skip_remove(){
		// Also clears g_skip_flg so the dialog no longer counts as mid-reveal.
		unregisterUpdateHandler(auto_skip_timer);
		auto_skip_timer = null;
		g_skip_flg = false;
	}

	//オートタッチ・次へ
	private void auto_touch(){
		no_touch_flg = true;
		auto_skip_remove();
		// Stamping the touch time makes onSceneTouchEvent ignore a real tap within 500 ms, so one
		// auto-advance plus a tap cannot skip two lines.
		touch_bak_time = System.currentTimeMillis();
		no_touch_flg = false;
		Log.v("Comment", "auto_touch_next");
		next_scenario();
	}

	//メッセージを消去
	public void message_remove(){
		ui_base.remove_dialog();
	}

	//つぶやき音声をセットする
	public void set_voice_no(int no){
		story_voice_no = no;
	}

	//指定されたポイントを点滅させる
	public void blink_target(final int chara_no){
		// Touches are ignored while the blink runs; all other map markers are made fully
		// transparent so only the target is seen.
		no_touch_flg = true;
		for (int i = 0;i < 5; i++){
			if (MapChara[i] != null){
				if (i != chara_no){
					MapChara[i].setAlpha(0);
				}
			}
		}

		MapChara[chara_no].registerEntityModifier(new LoopEntityModifier(new AlphaModifier(0.5f, 1f, 0f,
				new IEntityModifier.IEntityModifierListener() {

					int count = 0;
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						// Each 0.5 s fade-out counts one loop; after the sixth (about 3 s), the
						// other markers are restored, touches re-enabled and the scenario
						// advanced.
						count++;
						if (count > 5) {
							MapChara[chara_no].clearEntityModifiers();
							for (int i = 0;i < 5; i++){
								if (MapChara[i] != null){
									if (i != chara_no){
										MapChara[i].setAlpha(1);
									}
								}
							}
							no_touch_flg = false;
							next_scenario();
						}
					}
				}
		)));
	}

	//マップ上のポジションを更新する
	private void set_position(int type){

		// Places a character handy meters along the course. The query returns the first point row
		// (by running total, ignoring the row whose total is 0) whose segment end, total plus
		// length, reaches the target. If that row starts past the target, the offset is taken from
		// that row's point with index 0. Otherwise the index and total come from the row and
		// distanse holds the remainder. With no row, x and y stay 0.
		float target_point = Chara[type].handy * g_per_meter;
		A_DB.check_db(getBaseActivity());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query(g_course, new String[]{"c_index", "point_x", "point_y","radian","point_length_total"}, "point_length_total <> 0  and ( point_length_total + point_length ) >= " + target_point, null, null, null, "point_length_total");
		c.moveToFirst();

		float x = 0, y = 0;
		while (!c.isAfterLast()) {
			float total = c.getFloat(4);
			if (total > target_point) {
				Chara[type].bak_index = 0;
				Chara[type].course_total = 0;
				Chara[type].distanse = target_point;
				Chara[type].course_total = target_point;
			}else{
				if (target_point > 0){
					Chara[type].bak_index = c.getInt(0);
					Chara[type].course_total = c.getFloat(4);
					Chara[type].distanse = target_point - Chara[type].course_total;
				} else {
					Chara[type].bak_index = 0;
					Chara[type].course_total = 0;
					Chara[type].distanse = 0;
				}
			}
			float count = Chara[type].distanse;
			// cos for x and minus sin for y step distanse along the row's radian angle, since
			// screen y grows downward.
			x = c.getFloat(1) + (float)Math.cos(c.getFloat(3)) * count;
			y = c.getFloat(2) - (float)Math.sin(c.getFloat(3)) * count;
			break;
		}
		c.close();
		db.close();
		// The marker sprite is anchored by its bottom centre at the course point.
		MapChara[type].setPosition(x - MapChara[type].getWidthScaled() / 2, y - MapChara[type].getHeightScaled());
		float between = (Chara[type].course_total - Chara[0].course_total);
		// The strip shows 32 pixels per meter of lead times base_per; in free mode rivals 2 to 4
		// sit a fixed 160 pixels ahead instead.
		if (free_mode && type > 1){
			Chara[type].setX(Chara[0].getX() + 160.0f * base_per);
		} else {
			Chara[type].setX(Chara[0].getX() + (between / g_per_meter) * 32 * base_per);
		}

	}

	//目的の場所に遷移する（アニメーション）
	public void goto_point_background_animation(final float sec,int ch_no){
		// Targets the foot of the character's map marker, the same point background_center follows
		// during the run.
		goto_point_background_animation(sec,MapChara[ch_no].getX() + MapChara[ch_no].getWidthScaled() / 2,MapChara[ch_no].getY() + MapChara[ch_no].getHeightScaled());
	}
	
	private void goto_point_background_animation(final float sec,final float cx,final float cy){

		// Touches stay off until the pan ends, and then the scenario advances, so a look command
		// always waits for the full pan.
		no_touch_flg = true;

		// The map offset that puts map point (cx, cy) at the target: -c * scale + half the base
		// width; e.g. cx 400, scale 2, width 1080 gives x = -800 + 540 = -260. The y target uses
		// half the width plus the header height, the same square area as background_center.
		float x = (-cx * background.getScaleX()) + base.getWidth() / 2;
		float y = (-cy * background.getScaleX()) + base.getWidth() / 2 + ui_base.get_ui_header_height_scaled();

		background.registerEntityModifier(new MoveModifier(sec, background.getX(), x, background.getY(), y,
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

						no_touch_flg = false;
						next_scenario();
					}
				}));

		
	}

	//カットストーリーを切り替える
	public void cut_in_still(final String filename){

		// Only one still exists at a time: the previous sprite with this tag is detached before
		// the new one is added.
		Sprite old_still = (Sprite)cut_layer.getChildByTag(A_DF.CUT_STILL_IMAGE);
		if (old_still != null){
			old_still.getParent().detachChild(old_still);
		}

		final Sprite cut_in_sprite = getBaseActivity().getResourceUtil().getSprite(filename);
		cut_in_sprite.setTag(A_DF.CUT_STILL_IMAGE);
		cut_in_sprite.setScaleCenter(0,0);
		cut_in_sprite.setScale(base_per * 1.25f);
		cut_in_sprite.setX(0f);
		// Centres the still, scaled by base_per * 1.25, vertically in the camera height after also
		// counting the strip and header heights.
		cut_in_sprite.setY((MainActivity.camera_height - (cut_in_sprite.getHeight() + anime_base.getHeight() + ui_base.get_ui_header_height()) * base_per * 1.25f) / 2 );
		cut_layer.attachChild(cut_in_sprite);

	}

	//カットストーリーを消す
	public void cut_out_still(){
		Sprite still = (Sprite)cut_layer.getChildByTag(A_DF.CUT_STILL_IMAGE);
		// Hides but keeps the sprite; the next cut_in_still detaches it.
		still.setVisible(false);
	}

	//DBから必要な情報を取ってくる
	private void get_course_data(int course){
		// Reads the single course_info row for this index; with no row, every field keeps its
		// initial value.
		A_DB.check_db(getBaseActivity());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("course_info", new String[]{"course_data","course_title","course_sub_title","course_map","map_scale","per_meter","distance","image_front","image_second","image_back"}, "course_index = " + course, null, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			g_course = c.getString(0);
			g_title = c.getString(1);
			g_sub_title = c.getString(2);
			g_map = c.getString(3);
			g_map_scale = c.getFloat(4);
			g_per_meter = c.getFloat(5);
			g_distance = c.getFloat(6);
			anime_image_front = c.getString(7);
			anime_image_second = c.getString(8);
			anime_image_back = c.getString(9);
			c.moveToNext();
		}
		c.close();
		db.close();
	}

	//相手のバトルデータをセットする
	public void set_battle_data(int ch_no,String battle_data){
		Chara[ch_no].set_battle_data(battle_data + ".plist");
	}

	@Override
	public void init() {
		//全体の下地を作る
		base = getBaseActivity().getResourceUtil().getSprite("white.png");
		base.setWidth(MainActivity.camera_width);
		base.setHeight(MainActivity.camera_height);
		this.attachChild(base);

		//地図を取得
		background = getBaseActivity().getResourceUtil().getSprite(g_map);
		background.setWidth(background.getWidth() * g_map_scale);
		background.setHeight(background.getHeight() * g_map_scale);
		background.setScaleCenter(0,0);
		if (free_mode){
			background.setScale(base_per * 3);
		} else {
			background.setScale(base_per * 2);
		}
		base.attachChild(background);

		//コースを描画
		drawing_map(g_course);
		//ちびキャラを表示(コースデータ利用後に行うこと）
		human_init();
		//UIを切り替え
		ui_init();
		//地図を取得し、コースデータを利用した後に実行すること
		background_center(g_start_x ,g_start_y);
		//アニメーションエリアを作る
		init_animation_area();
		//アニメーション用キャラを用意する
		init_chibi_chara();
		//カットイン用画像を用意する
		cut_in_animation();

		// Raises the UI and cut-in layers above the map and strip before the frontend cover is
		// added last on top.
		ui_base.setZIndex(this.getChildCount() - 1);
		cut_layer.setZIndex(this.getChildCount() - 1);
		this.sortChildren();

		frontend = getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1, 2);
		frontend.setWidth(MainActivity.camera_width);
		frontend.setHeight(MainActivity.camera_height);
		this.attachChild(frontend);
		// Tile 1 of the two-tile cover sheet is shown until init_screen fades it out.
		frontend.setCurrentTileIndex(1);

	}
	
	//ゴースト（と自分自身）をイニシャライズする
	private void init_goast_val(){

		// Clears distance, speed, state and segment index for all five runners before any
		// placement.
		for (int i = 0;i < 5;i++){
			Chara[i].course_total = 0;
			Chara[i].distanse = 0;
			Chara[i].set_m_by_sec(0);
			Chara[i].state = 0;
			Chara[i].bak_index = 0;
		}

	}
	//地図にコースを描写する
	private void drawing_map(String course){

		// Walks every point row in table order. The first row sets the start point and marker.
		// Each row then adds a line from the previous point, tagged c_index + LINE_TAG so progress
		// can recolour it by index; the first line has zero length. After the loop, bak_x/bak_y
		// hold the last point, where the goal marker is placed invisible.
		A_DB.check_db(getBaseActivity());
		float bak_x = -1,bak_y = -1;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query(course, new String[]{"c_index", "point_x", "point_y"}, null, null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			float x = c.getFloat(1);
			float y = c.getFloat(2);
			if (g_start_x == -1){
				g_start_x = x;
				g_start_y = y;
				//スタートポジションを設定する
				start_pos = getBaseActivity().getResourceUtil().getSprite("df_t_i_l_001_000.png");
				start_pos.setTag(A_DF.START_POS);
				start_pos.setWidth(start_pos.getWidth() * base_per / 3);
				start_pos.setHeight(start_pos.getHeight() * base_per / 3);
				start_pos.setX(g_start_x - start_pos.getWidth() / 2);
				start_pos.setY(g_start_y - start_pos.getHeight() / 2);
				background.attachChild(start_pos);

			}
			int tag = c.getInt(0);
			 if (bak_x == -1){
				 bak_x = x;
				 bak_y = y;
			 }
			Line line = new Line(bak_x, bak_y, x, y, getBaseActivity().getVertexBufferObjectManager());
			line.setTag(tag + A_DF.LINE_TAG);
			line.setLineWidth(A_DF.LINE_WIDTH * base_per);
			line.setColor(A_DF.LINE_DISABLE_COLOR);
			line.setAlpha(0.3f);
			background.attachChild(line);

			bak_x = x;
			bak_y = y;

			c.moveToNext();
		}
		c.close();
		db.close();

		goal_pos = getBaseActivity().getResourceUtil().getSprite("df_t_i_l_002_000.png");
		goal_pos.setTag(A_DF.GOAL_POS);
		goal_pos.setWidth(goal_pos.getWidth() * base_per / 3);
		goal_pos.setHeight(goal_pos.getHeight() * base_per / 3);
		goal_pos.setX(bak_x - goal_pos.getWidth() / 2);
		goal_pos.setY(bak_y - goal_pos.getHeight() / 2);
		// Stays invisible until tweet_nokori fades it in past half distance, and never in free
		// mode.
		goal_pos.setAlpha(0);
		background.attachChild(goal_pos);

	}

	//ちびキャラクター（マップ上）を作る
	private void human_init(){
		// Five markers in Chara order (player, ghost, three rivals); only the player's starts
		// visible and is kept above the others.
		String[] point_name = new String[]{"df_t_i_lc_000.png","df_t_i_lc_004.png","df_t_i_lc_001.png","df_t_i_lc_002.png","df_t_i_lc_003.png"};
		for (int i = 0;i < 5; i++) {
			MapChara[i] = getBaseActivity().getResourceUtil().getSprite(point_name[i]);
			MapChara[i].setScaleCenter(0,0);
			MapChara[i].setWidth(15f);
			MapChara[i].setHeight(27f);
			MapChara[i].setX(0);
			MapChara[i].setY(20f);
			MapChara[i].setVisible(false);
			background.attachChild(MapChara[i]);
		}
		MapChara[0].setVisible(true);
		MapChara[0].setZIndex(background.getChildCount() - 1);
		background.sortChildren();

	}

	//UIのセット
	private void ui_init(){
		Sprite sprite = getBaseActivity().getResourceUtil().getSprite("trans.png");
		float x = sprite.getX();
		float y = sprite.getY();
		float width = MainActivity.camera_width;
		float height = MainActivity.camera_height;
		ITextureRegion textureRegion = sprite.getTextureRegion();
		ISpriteVertexBufferObject vertexBufferObject = sprite.getVertexBufferObject();
		// The UI layer reuses the texture and vertex buffer of a transparent sprite but is sized
		// to the whole camera.
		ui_base =  new Traning_UI(x, y, width, height, textureRegion, vertexBufferObject);
		this.attachChild(ui_base);

		ui_base.init_ui((MainActivity) getBaseActivity(),this,base_per,g_title,g_sub_title);

		org.andengine.opengl.texture.TextureManager textureManager = getBaseActivity().getTextureManager();
		AssetManager assets = getBaseActivity().getAssets();
		BitmapFont count_font = new BitmapFont(textureManager, assets, "font/fnt_count_2.fnt");
		count_font.load();
		float px = (base.getWidth() / 2);
		// The countdown text sits half the screen width below the header, and is hidden until
		// count_down_start.
		float py = (ui_base.get_ui_header_height_scaled() + px);
		final Text ui_countdown_text = new Text( 0 ,py ,count_font ,"3",10 ,new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT,0), getBaseActivity().getVertexBufferObjectManager());
		ui_countdown_text.setScaleCenter(ui_countdown_text.getWidthScaled()/2,ui_countdown_text.getHeightScaled()/2);
		ui_countdown_text.setVisible(false);
		ui_countdown_text.setTag(A_DF.UI_COUNTDOWN_TEXT);

		this.attachChild(ui_countdown_text);

	}

	//カットインアニメーション
	private void cut_in_animation(){

		cut_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		cut_layer.setWidth(MainActivity.camera_width);
		cut_layer.setHeight(MainActivity.camera_height);
		this.attachChild(cut_layer);

		AnimatedSprite cut_image;
		// Costume 0 and any unknown value use the 2x4 body sheet whose tile cut_in picks by body
		// type; costumes 1 and 2 use single-frame sheets, so cut_in leaves their tile alone.
		switch (costume_type) {

			case 0:
				cut_image = getBaseActivity().getResourceUtil().getAnimatedSprite("ex_cut_y.jpg", 2, 4);
				break;
			case 1:
				cut_image = getBaseActivity().getResourceUtil().getAnimatedSprite("ex_cut_y_00_01_100_01.jpg", 1, 1);
				break;
			case 2:
				cut_image = getBaseActivity().getResourceUtil().getAnimatedSprite("ex_cut_y_00_01_100_02.jpg", 1, 1);
				break;
			default:
				cut_image = getBaseActivity().getResourceUtil().getAnimatedSprite("ex_cut_y.jpg", 2, 4);
				break;
		}
		cut_image.setTag(A_DF.CUT_IMAGE);
		cut_image.setWidth(640);
		cut_image.setHeight(256);
		cut_image.setScaleCenter(0,0);
		cut_image.setScale(base_per);
		// Parked just past the right edge; cut_in slides it to x 0 and cut_out slides it off to
		// the left.
		cut_image.setX(base.getWidthScaled());
		cut_image.setY((base.getHeightScaled() - (ui_base.get_ui_header_height_scaled() + cut_image.getHeightScaled())) / 2 );
		cut_layer.attachChild(cut_image);

		AnimatedSprite face_image = getBaseActivity().getResourceUtil().getAnimatedSprite("ex_cut_y_00.png", 7, 6);
		// Premultiplied-alpha blending for the face drawn over the body image.
		face_image.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		face_image.setTag(A_DF.CUT_FACE);
		face_image.setScaleCenter(0,0);
		face_image.setX(238);
		face_image.setY(34);
		cut_image.attachChild(face_image);

	}
	//バッテリー情報のセット
	public void set_battery_state(int level){
		// A level of 0 or less shows only the label. "% 3d" pads the number, so 5 becomes
		// "Battery:  5%" and 100 becomes "Battery: 100%".
		if (level > 0){
			ui_base.set_battery_text("Battery:" + String.format("% 3d", level) + "%");
		} else {
			ui_base.set_battery_text("Battery:");
		}
	}

	//アニメーション用背景を取得する
	private void init_animation_area(){

		anime_base = getBaseActivity().getResourceUtil().getSprite("trans.png");
		this.attachChild(anime_base);

		final Sprite[] anime_back = new Sprite[2];
		final Sprite[] anime_second = new Sprite[2];
		final Sprite[] anime_front = new Sprite[2];

		// Three parallax layers, each built as two copies with consecutive tags, which
		// scroll_animation_control moves at different speeds.
		set_course(anime_back,anime_image_back,10000);
		set_course(anime_second,anime_image_second,10010);
		set_course(anime_front,anime_image_front,10020);

		final Sprite anime = anime_front[0];
		g_activity.runOnUiThread(new Runnable(){
			// Sizes the strip to half the front image's scaled height and puts its top above twice
			// that height plus the activity's setting panel; the calory, speed and message UI are
			// then lined up above the strip.
			@Override public void run(){
				anime_base.setWidth(MainActivity.camera_width);
				anime_base.setHeight(anime.getHeightScaled() * 0.5f);
				anime_base.setY(MainActivity.camera_height - (anime_base.getHeightScaled() * 2 + g_activity.setting_panel()));
				ui_base.set_ui_calory_y(anime_base.getY() - ui_base.get_ui_calory_height_scaled() - 4 * base_per);
				ui_base.set_ui_speed_y(ui_base.get_ui_calory_y());
				ui_base.set_message_dialog_set_y(anime_base.getY());
			}
		});
		Sprite anime_base_front = getBaseActivity().getResourceUtil().getSprite("df_t_comm_frame.png");
		anime_base_front.setScaleCenter(0,0);
		anime_base_front.setScale(base_per);
		anime_base.attachChild(anime_base_front);
	}

	//ちびキャラをセットする
	private void init_chibi_chara(){

		// Sets chara_no for each runner: 0 for the player and ghost, then 1, 2 and 3 for rivals 2,
		// 3 and 4.
		int[] ch_no = new int[5];
		ch_no[2] = 1;
		ch_no[3] = 2;
		ch_no[4] = 3;

		for (int i = 0;i < 5; i++) {
			AnimatedSprite sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(chibi_chara.FILENAME, chibi_chara.X, chibi_chara.Y);
			Chara[i] = new Character(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(),
					sprite.getTiledTextureRegion(), sprite.getVertexBufferObject());
			Chara[i].chara_no = ch_no[i];
			Chara[i].battle_mode = false;
			Chara[i].setScaleCenter(0,0);
			Chara[i].setScale(base_per);
			Chara[i].setX((anime_base.getWidth() - Chara[i].getWidthScaled())/2);
			Chara[i].setY(128f * base_per);
			Chara[i].setVisible(false);
			Chara[i].activity = getBaseActivity();

			switch (i){

				case 0:
					// Start tile looked up by a formatted key, e.g. "EX_T_P_006_000_00", in
					// chibi_chara.anime_pattern, then parsed as an integer.
					Chara[i].setCurrentTileIndex(Integer.parseInt(chibi_chara.anime_pattern.get(String.format("EX_T_P_%03d_%03d_00",6,0))));
					Chara[i].setVisible(true);
					break;
				case 1:
					Chara[i].setCurrentTileIndex(Integer.parseInt(chibi_chara.anime_pattern.get(String.format("EX_T_P_%03d_%03d_00",6,0))));
					// The ghost uses the same tiles as the player, tinted by lowering blue to 0.5.
					Chara[i].setBlue(0.5f);
					Chara[i].setGreen(1f);
					Chara[i].setRed(1f);
					break;
				case 2:
					Chara[i].costume = costume_type;
					String anime_head = "EX_T_Y_%03d_%03d_00";
					// Rival 2's tile key ends in the costume number (_00, _01 or _02), matching
					// the cut-in sheet chosen in cut_in_animation.
					switch (costume_type){
						case 1:
							anime_head = "EX_T_Y_%03d_%03d_01";
							break;
						case 2:
							anime_head = "EX_T_Y_%03d_%03d_02";
							break;
					}
					Chara[i].setCurrentTileIndex(Integer.parseInt(chibi_chara.anime_pattern.get(String.format(anime_head,6,0))));
					break;
				case 3:
					Chara[i].setCurrentTileIndex(Integer.parseInt(chibi_chara.anime_pattern.get(String.format("EX_T_M_%03d_%03d",6,0))));
					break;
				case 4:
					Chara[i].setCurrentTileIndex(Integer.parseInt(chibi_chara.anime_pattern.get(String.format("EX_T_K_%03d_%03d",6,0))));
					break;
			}

			anime_base.attachChild(Chara[i]);
			// Re-raising the player after each attach keeps it drawn above every runner added so
			// far.
			Chara[0].setZIndex(anime_base.getChildCount() - 1);
			anime_base.sortChildren();
		}

	}

	//アニメーション用の画像を並べる
	private void set_course(Sprite[] sprite,String file,int tag){
		// Two copies, the second placed one scaled width to the right; widening each by one pixel
		// after placement overlaps the copies so no gap shows at the seam.
		for (int i = 0; i < 2; i++) {
			sprite[i] = getBaseActivity().getResourceUtil().getSprite(file);
			sprite[i].setScaleCenter(0,0);
			sprite[i].setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			sprite[i].setScale(base_per * 1.25f);
			sprite[i].setTag(tag + (i));
			sprite[i].setX(sprite[i].getWidthScaled() * i);
			sprite[i].setWidth(sprite[i].getWidth() + 1);
			anime_base.attachChild(sprite[i]);
		}

	}

	
	//スタートのカウントダウンを始める
	public void start_scene(){
		// Resets only the player's progress before the countdown; other runners keep what
		// chara_init set.
		Chara[0].distanse = 0;
		Chara[0].bak_index = 0;
		Chara[0].course_total = 0;
		count_down_start();

	}

	//スタートするよ！準備してね！
	private void count_down_start(){

		// Plays the start voice, shows the current count (3) and loops a 0.8 s shrink from 3x to
		// 1x; each finished loop calls count_down.
		speak_voice(g_event_player, R.raw.cv_y_sys_00_000, g_max_voice_volume, false, 0, -1);
		Text ui_count_down_text = (Text)getChildByTag(A_DF.UI_COUNTDOWN_TEXT);
		ui_count_down_text.setText("" + g_start_count);
		ui_count_down_text.setX((base.getWidth() - ui_count_down_text.getWidth())/2);
		ui_count_down_text.setVisible(true);
		ui_count_down_text.registerEntityModifier(new LoopEntityModifier(new ScaleModifier(0.8f, 3f * base_per, 1f * base_per,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						//カウントを一つ減らす
						count_down();
					}
				}
				, EaseQuartOut.getInstance())));

	}

	//カウント関係・呼び出すたびにダウンカウントが発生します
	private void count_down(){
		//まずはカウンタを一つダウン
		g_start_count--;

		Text ui_count_down_text = (Text)getChildByTag(A_DF.UI_COUNTDOWN_TEXT);
		if (g_start_count == 0){
			ui_count_down_text.setVisible(false);
			ui_call("df_t_s_004_000.png");
		} else if (g_start_count == -1){
			ui_count_down_text.clearEntityModifiers();
			ui_count_down_text.setVisible(false);
			//ここで始まる
			control_center();
		} else {
			ui_count_down_text.setText("" + g_start_count);
		}

	}

	// 画面の真ん中に「スタート」「ゴール」を表示させる
	private void ui_call(String file){

		// Only one banner is shown at a time, so a new call detaches the old one.
		Sprite old_call = (Sprite)getChildByTag(A_DF.UI_CALL);
		if (old_call != null){
			old_call.getParent().detachChild(old_call);
		}

		Sprite ui_call = getBaseActivity().getResourceUtil().getSprite(file);
		ui_call.setTag(A_DF.UI_CALL);
		ui_call.setScaleCenterX(ui_call.getWidth() / 2);
		ui_call.setVisible(true);
		ui_call.setX((MainActivity.camera_width - ui_call.getWidthScaled()) / 2);
		ui_call.setY(base.getWidth() / 2);
		this.attachChild(ui_call);

		// The first 1.5 s shrink ends in ui_call_selector, which clears the loop and hides the
		// banner.
		ui_call.registerEntityModifier(new LoopEntityModifier(new ScaleModifier(1.5f, 3f * base_per, 1f * base_per,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						ui_call_selector();
					}
				}
				, EaseQuartOut.getInstance())));
	}

	private void ui_call_selector(){

		Sprite ui_call = (Sprite)getChildByTag(A_DF.UI_CALL);
		ui_call.clearEntityModifiers();
		ui_call.setVisible(false);

	}

	//走行開始の準備をする
	private void control_center(){

		//一応再チェック
		for (int i = 0;i < 5; i++){
			// Runners already started by the scenario have their start timers reset to 0, the
			// start of the pausable clock.
			if (Chara[i].start_flg){
				Chara[i].start_timer = 0;
			}
		}
		g_clock_start_timer = 0;
		g_clock_free_start_timer = 0;
		// All elapsed-time bases start from the pausable clock, not wall time, so pauses never
		// count toward the run time.
		g_control_tweet_count = g_clock_bak_timer = system_current_time_millis();
		for (int i = 0;i < 5; i++) {
			Chara[i].chara_style();
		}
		Chara[0].start_flg = true;
		Chara[1].start_flg = true;

		// The ghost is placed at the start with no handicap.
		chara_init(1, 0);

		// All three layer pairs take the second-copy x of the back layer as their starting offset.
		Sprite bg_1 = (Sprite)anime_base.getChildByTag(10001);
		anime_pos[0] = 0;
		anime_pos[1] = bg_1.getX();
		anime_pos[2] = 0;
		anime_pos[3] = bg_1.getX();
		anime_pos[4] = 0;
		anime_pos[5] = bg_1.getX();

		set_goast_visible();
		g_now_cut_in_appear = false;
		// Pinch zoom only works from here on; earlier touches skip it.
		mPinchZoomDetector = new PinchZoomDetector(this);

		//データバックアップがあれば読み込み
		if (A_Data.loadBooleanData(getBaseActivity(), "backup_data")){
			resume_traning_data();
			A_Data.saveBooleanData(g_activity,"backup_data",false);
		}

		//こっからミリ秒カウントが始まる
		set_main_timer();
		g_timer_flg = true;

	}

	//メインタイマーを開始する
	private void set_main_timer(){
		pause_end();
	}

	private void mytimer(){

		long temp_time;
		if( g_pause == true){
			//一時停止中はシステム時計を進めない
			oldtime = System.currentTimeMillis();
		}else{
			temp_time = System.currentTimeMillis();
			long progress_time = temp_time - oldtime;
			if (progress_time < 0) {
				progress_time = 0;
			}
			system_time = system_time + progress_time;
			oldtime = temp_time;
		}
	}

	private long system_current_time_millis(){
		//一時停止中を除いた経過時間を返します
		return system_time;
	}

	//ゲームを一時停止させる
	public void pause_start(){
		g_pause = true;
	}

	//ゲームを再開させる
	public void pause_end(){
		g_pause = false;
	}

	//カットインを始めさせる
	private void s_cutin_start(){
		// Sets the cut-in flag, which blocks cut_in, past_check and between_check until cleared.
		cutin_start();
		next_scenario();
	}
	private void cutin_start(){
		g_now_cut_in_appear = true;

	}
	//カットインを終わらせる→シナリオへ強制遷移
	private void s_cutin_end(){
		cutin_end();
		next_scenario();
	}

	private void vibration(long millsec){

		Vibrator vibrator = (Vibrator) getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// A pattern of no delay, one buzz of millsec, no pause; repeat -1 plays it once.
		long[] pattern = {0, millsec, 0};
		// 第二引数は繰り返し設定です。-1で繰り返しません。
		vibrator.vibrate(pattern, -1);
	}

	private void cutin_end(){
		g_now_cut_in_appear = false;
	}

	public void set_oldtime(){
		// Resets the baseline so mytimer does not count the gap before this call.
		oldtime = System.currentTimeMillis();
	}

	public boolean get_pause(){
		return g_pause;
	}


	//カットインステージを作成するよ！！カットインできたらtrue
	final private boolean cut_in(String type,int index){

		//プログラムからこっちに飛んできたときもここを通す
		if (g_cut_in_disable){
			return false;
		}

		if (g_now_cut_in_appear){
			return false;
		}

		//カットインフラグ
		g_now_cut_in_appear = true;

		//ボディタイプを計算・ライバルとの距離差に合わせる
		float between = (Chara[0].course_total - Chara[2].course_total) / g_per_meter;

		int body_type;
		if(between < -50){
			body_type = g_body_type_min;
		} else if (between < -1) {
			body_type = 1;
		} else if (between < 0){
			body_type = 2;
		} else if (between < 1){
			body_type = 3;
		} else if (between < 50){
			body_type = 4;
		} else {
			body_type = 5;
		}

		// After SET_MUSI a tap cut-in always uses the minimum body type and the fixed silent "……"
		// line.
		if (type.equals("tap") && g_musi){
			body_type = g_body_type_min;
			index = -2;
		}


		AnimatedSprite cut_image = (AnimatedSprite)cut_layer.getChildByTag(A_DF.CUT_IMAGE);
		if ( costume_type == 0 ) {
			cut_image.setCurrentTileIndex(A_DF.CUT_BODY_DF[body_type]);
		}

		set_move_animation(cut_image,base.getWidthScaled(),0,cut_image.getY(),cut_image.getY(),1);

		// -2 is the silent line, -1 draws a random line of this type from Get_Voice, any other
		// value selects that line; field 0 is the text, 1 the voice name, 2 the face tile.
		if (index == -2){
			g_cut_voice = new String[]{"……", "none", "0", "0", "0", "0", "0"};
		} else 	if (index == -1) {
			g_cut_voice = Get_Voice.get_random_voice(getBaseActivity(), type);
		} else {
			g_cut_voice = Get_Voice.get_voice(getBaseActivity(), type,index);
		}
		// The line uses no auto-skip; the sound chain, not a timer, ends this cut-in.
		set_text(ui_base.get_message_text(),getBaseActivity().getString(R.string.traning_chara).replace("XXXX",g_cut_voice[0]),false);
		// Starts the chain: this sound ends with tag 7001, which plays the line's voice with 7002,
		// whose end runs cut_out, whose sound ends with 7004 and clears the cut-in flag.
		speak_voice(g_event_player, R.raw.eco03,g_max_voice_volume * 0.5f, true, 1, 7001);

		int face_type = Integer.parseInt(g_cut_voice[2]);
		AnimatedSprite face_image = (AnimatedSprite)cut_image.getChildByTag(A_DF.CUT_FACE);
		// Face tile is (body_type - 1) * 8 + face_type, e.g. body 4 and face 2 give tile 26; a
		// negative face or body 0 hides the face.
		if (body_type == 0 || face_type < 0){
			face_image.setVisible(false);
		}else{
			face_image.setCurrentTileIndex((body_type-1) * 8 + face_type);
			face_image.setX(A_DF.CUT_FACE_DF_X[body_type]);
			face_image.setY(A_DF.CUT_FACE_DF_Y[body_type]);
			face_image.setVisible(true);
		}

		return true;
	}

	private void set_move_animation(Sprite target,float from_x,float to_x,float from_y,float to_y,float duration){
		// A one-way eased move; the listener is empty, so completion is driven by the sound chain.
		target.registerEntityModifier(new MoveModifier(duration, from_x, to_x, from_y, to_y,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}
				}
				, EaseQuartOut.getInstance()));
	}
	
	private void speak_tweet(){

		// Looks up the raw resource named by the line's voice field; its end (tag 7002) runs
		// cut_out.
		int voice_no = getBaseActivity().getResources().getIdentifier(g_cut_voice[1], "raw", getBaseActivity().getPackageName());
		speak_voice(g_event_player, voice_no,g_max_voice_volume, true, 1,7002);

	}

	private void cut_out(){
		// After a failure the cut-in image is not slid out; the scene goes straight to the result
		// hand-off.
		if (g_failed) {
			goto_failed();
		} else {
			Sprite ui_cut_image = (Sprite)cut_layer.getChildByTag(A_DF.CUT_IMAGE);
			set_move_animation(ui_cut_image,0,-base.getWidthScaled(),ui_cut_image.getY(),ui_cut_image.getY(),1);

			// The closing sound at half voice volume ends with tag 7004.
			float percent = g_max_voice_volume * 0.5f;
			speak_voice(g_event_player, R.raw.warp02,percent, true, 1,7004);
			ui_base.remove_dialog();
		}
	}

	//IDを指定してＳＥを再生します
	public void speak_voice(A_CustomPlayer player,int res_no,float volume,boolean mode,int delay_time,int tag){
		try{
			if(A_File.returnFile("")){

	  			// URIを使用しないパターン(ファイルから読み込む場合)
				FileInputStream fis = new FileInputStream("");
				player.reset();
				player.setDataSource(fis.getFD());
				player.prepare();
				fis.close();
				
	  		}else{

		  		// URIを使用したパターン
  				Uri uri = Uri.parse("android.resource://"+getBaseActivity().getPackageName()+"/"+res_no);
				player.reset();
				player.setDataSource(getBaseActivity(), uri);
		  		player.prepare();
		  	}
			player.seekTo(0);
			player.setVolume(volume, volume);
			player.setLooping(false); // ループ再生する場合はtrue
			player.setTag(tag);
			player.setDelayTime(delay_time);
			if (mode == true) {
				player.setListener(this);
			} else {
				player.setListener(null);
			}
			player.start();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void stop_all(){

		// Each player is stopped, reset, released and nulled, so it can no longer be used;
		// next_scenario checks the voice player for null.
		if (g_voice_player != null) {
			g_voice_player.stop();
			g_voice_player.reset();
			g_voice_player.release();
			g_voice_player = null;
		}
		if (g_event_player != null) {
			g_event_player.stop();
			g_event_player.reset();
			g_event_player.release();
			g_event_player = null;
		}

	}

	@Override
	public void onCustomCompletion(int tag) {

		// Tags come from the speak_voice calls in cut_in (7001), speak_tweet (7002) and cut_out
		// (7004).
		switch (tag){
			case 7001:
				speak_tweet();
				break;
			case 7002:
				cut_out();
				break;
			case 7004:
				// Restarting the tweet timer and the player's state time at the end of a cut-in
				// keeps tweet_state from firing again at once.
				g_control_tweet_count = system_current_time_millis();
				Chara[0].add_state_stay_time(0);
				g_now_cut_in_appear = false;
				break;
			default:
				break;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Key events are not consumed here.
		return false;
	}



	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pTouchEvent) {

		// Touches are ignored during blinks, pans and auto-advance.
		if (no_touch_flg == false){

			if (mPinchZoomDetector != null) {
				mPinchZoomDetector.onTouchEvent(pTouchEvent);
				mPinchZoomDetector.isZooming();
			}
			final float newX = pTouchEvent.getMotionEvent().getX() ;
			final float newY = pTouchEvent.getMotionEvent().getY() ;

			if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				// A press above the strip while the player runs holds the activity's speed and
				// shows the hold indicator; any release ends the hold.
				if (newY < anime_base.getY() && Chara[0].start_flg) {
					g_activity.stop_speed(true);
					ui_base.set_holding_visible(true);
				}
			} else if (pTouchEvent.getAction() == TouchEvent.ACTION_UP){
				g_activity.stop_speed(false);
				ui_base.set_holding_visible(false);
				// Releases within 500 ms of the last accepted one, including an auto-advance, are
				// ignored.
				if ((System.currentTimeMillis() - touch_bak_time) >= 500){		//初タッチ以外はブレ対象とする
					touch_bak_time = System.currentTimeMillis();
					// With a message shown, the first tap during the reveal only finishes the
					// text; the next tap cancels auto-skip and advances the scenario.
					if (ui_base.message_dialog_visible()){
						if (g_skip_flg) {
							g_skip_flg = false;
						} else {
							auto_skip_remove();
							next_scenario();
						}
					} else {
						MainActivity activity = (MainActivity) getBaseActivity();
						// With no message, a tap in the top band (64 * base_per high) calls
						// set_auto with a negative value on the left half or a positive one on the
						// right half (which also sets limit 99 on the player); a tap inside the
						// strip asks for a random "tap" cut-in.
						if (newY < base_per * 64 && newX < MainActivity.camera_width / 2) {
							activity.set_auto(-1.111112f);
						} else if (newY < base_per * 64) {
							activity.set_auto(1.111112f);
							Chara[0].limit = 99;
						} else if (newY > anime_base.getY()) {
							cut_in("tap", -1);
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent) {
		// Later zoom factors are multiplied by the scale at pinch start.
		mPinchZoomStartFactor = background.getScaleX();
	}

	@Override
	public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
		// Scale is kept between 1.5 and 3.5 times base_per, or 3 to 5 in free mode, the same range
		// whose low end init uses.
		float zoom_min = 1.5f,zoom_max = 3.5f;
		if (free_mode) {
			zoom_min = 3;
			zoom_max = 5;
		}

		if (pZoomFactor != base_per * zoom_min) {
			final float newZoomFactor = mPinchZoomStartFactor * pZoomFactor;
			if (newZoomFactor <= base_per * zoom_min) {
				background.setScale(base_per * zoom_min);
			} else if (newZoomFactor >= base_per * zoom_max) {
				background.setScale(base_per * zoom_max);
			} else {
				background.setScale(newZoomFactor);
			}
		}
		// Centres map point (801, 320) after each zoom step; during the run onManagedUpdate
		// recentres on the player every frame.
		background.setX((-801.0f * background.getScaleX()) + base.getWidth() / 2);
		background.setY((-320.0f * background.getScaleX()) + base.getHeight() / 2);
	}

	@Override
	public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {

	}


	@Override
	public void prepareSoundAndMusic() {
	}


	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		super.onManagedUpdate(pSecondsElapsed);

		// The clock runs every frame, before the checks, so time stays in step even when no other
		// work is done.
		mytimer();

		// Runner updates and clock work run only when unpaused; the strip still scrolls while
		// paused, and the map follows the player marker every frame until the goal.
		if (g_timer_flg) {
			if (Chara[0].g_goal == false) {
				if (!g_pause) {
					up_time();
				}
				scroll_animation_control();
			}
			background_center(MapChara[0].getX() + MapChara[0].getWidthScaled() / 2,MapChara[0].getY() + MapChara[0].getHeightScaled());
		}
	}


	//キャラごとの計算をフレームごとに分散して行う
	private void chara_position_calc(){

		// Spreads the heavy database lookups: each call updates one slot (0 ghost, 1 to 3 rivals 2
		// to 4, 4 player) and bunsan wraps through 0 to 4, so each runner moves every fifth call.
		// Each runner measures diff from its own bak_time, so no elapsed time is lost between its
		// turns.
		switch(bunsan) {
			case 0:
				//ゴーストさんの計算に行く
				if (free_mode == false) {
					// Outside free mode the ghost takes its speed from the stored record before
					// moving.
					long time = system_current_time_millis();
					int diff = (int) (time - Chara[1].bak_time);
					Chara[1].bak_time = time;
					up_bd_count(1, diff);
					goast_get_calc();
					Chara[1].chara_style();
				}
				break;
			case 1:
				position_move(2);
				break;
			case 2:
				position_move(3);
				break;
			case 3:
				position_move(4);
				break;
			case 4:
				long time = system_current_time_millis();
				int diff = (int) (time - Chara[0].bak_time);
				update_calory(diff);
				Chara[0].bak_time = time;
				up_bd_count(0, diff);

				Chara[0].chara_style();

				//ライバルの呼吸音
				int breath = Chara[2].get_breath();
				// Rival 2's breath level is followed on BGM channel 1: -1 stops it; a new level
				// loads that breath sound and loops it at a tenth of the saved voice volume.
				if (bak_breath != breath){
					if (breath == -1){
						g_activity.stop_bgm(1);
						bak_breath = -1;
					} else {
						String[] voice = Get_Voice.get_voice(getBaseActivity(), "breath", breath);
						int voice_no = getBaseActivity().getResources().getIdentifier(voice[1], "raw", getBaseActivity().getPackageName());
						float percent = A_Data.loadFloatData(g_activity, "voice_volume", 0.5f) * 0.1f;
						g_activity.set_bgm_no(1, voice_no);
						g_activity.start_bgm(1, percent, true);
						bak_breath = breath;
					}
				}


				break;
			default:
				break;
		}

		bunsan = (bunsan + 1) % 5;


	}

	//ゴールしたキャラを画面外へ走らせる
	private void move_goal_end(final int ch_no){

		// Each runner finishes once. Rival 2 under SET_FAILD_OK fails the run; any other runner is
		// pushed forward every 0.1 s by 0.36 * g_per_meter map units and 32 times that in pixels
		// (11.52 px with both scales 1) until it passes the right edge.
		if (g_goal[ch_no] == false) {
			if (ch_no == 2 && g_failed_ok) {
				//ライバルが先にゴールしたら失敗
				g_goal[ch_no] = true;
				g_failed = true;
				ui_call("df_t_s_004_002.png");
				cut_in("failed", -1);
			} else {
				g_goal[ch_no] = true;
				TimerHandler move_timer = new TimerHandler(0.1f, true, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						float per_m = 0.36f * g_per_meter;
						Chara[ch_no].course_total += per_m;
						Chara[ch_no].setX(Chara[ch_no].getX() + 32 * per_m * base_per);
						if (Chara[ch_no].getX() > MainActivity.camera_width) {
							unregisterUpdateHandler(pTimerHandler);
							Chara[ch_no].setVisible(false);
						}
					}
				});
				registerUpdateHandler(move_timer);
			}
		}
	}

	private void position_move(int ch_no){

		// Only started runners move: in battle mode by their own battle data from their start
		// time, otherwise following the player at their fixed handy lead in meters and at the
		// player's speed.
		if (Chara[ch_no].start_flg) {

			if (Chara[ch_no].battle_mode) {

				if (Chara[ch_no].g_goal) {
					move_goal_end(ch_no);
					return;
				} else {
					Chara[ch_no].battle_position_move(system_current_time_millis() - Chara[ch_no].start_timer);
				}
			} else {
				Chara[ch_no].course_total = Chara[0].course_total + (Chara[ch_no].handy * g_per_meter);
				Chara[ch_no].set_m_by_sec(Chara[0].get_m_by_sec());
			}

			float[] course = get_mapped_index(g_course, Chara[ch_no].course_total, Chara[ch_no].course_total - Chara[ch_no].bak_course_total);
			// When the point row index changes, the base total is reset to the current total
			// (truncated to whole units) and the lookup repeated, so the offset along the new
			// row's direction restarts near zero.
			if (Chara[ch_no].bak_index != (int)course[0]) {
				Chara[ch_no].bak_course_total = (long)Chara[ch_no].course_total;
				Chara[ch_no].bak_index = (int) course[0];
				course = get_mapped_index(g_course, Chara[ch_no].course_total, Chara[ch_no].course_total - Chara[ch_no].bak_course_total);
			}

			float x = course[1], y = course[2];

			//ちびキャラの位置を更新
			MapChara[ch_no].setPosition((x - MapChara[ch_no].getWidthScaled() / 2), (y - MapChara[ch_no].getHeightScaled()));
		}

		// The lead in meters sets the strip position and, for rival 2 in battle mode, the breath
		// volume.
		float between = (Chara[ch_no].course_total - Chara[0].course_total) / g_per_meter;
		if (ch_no == 2 && Chara[ch_no].battle_mode){
			g_activity.set_breath_volume(between);		//ここで呼吸の音を更新している
		}

		if (free_mode){
			Chara[ch_no].setX(Chara[0].getX() + 160 * base_per);
		} else {
			Chara[ch_no].setX(Chara[0].getX() + 32 * between * base_per);
		}
		Chara[ch_no].chara_style();

	}

	private void clear_record(){
		// Empties the temporary record table; a new run or a resumed run starts recording from
		// nothing.
		A_DB.execute_sql(getBaseActivity(),"delete from record_course_tmp;");
	}



	private void record_data(){
		// One row per slot-0 pass of up_time (every 25 unpaused calls): row index, player total,
		// whole seconds since start and speed. Free mode and resumed runs record nothing.
		if (free_mode == false && g_stop_record == false) {
			long time_duration = (system_current_time_millis() - g_clock_start_timer) / 1000;
			A_DB.execute_sql(getBaseActivity(), "insert into record_course_tmp (record_index,course_total,clock,m_by_sec) values (" + record_count + "," + Chara[0].course_total + "," + time_duration + "," + Chara[0].get_m_by_sec() + ");");
			record_count++;
		}
	}

	private void copy_record_database(){

		if (g_stop_record == false) {
			g_stop_record = true;

			if (g_best_record == -1){
				A_DB.execute_sql(getBaseActivity(),"delete from record_course_tmp;");
			} else {

				A_DB.check_db(getBaseActivity());
				SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
				Cursor c = db.rawQuery("PRAGMA table_info(" + "record_" + g_course + ")", null);
				c.moveToFirst();
				while (!(c.isAfterLast())){
					A_DB.execute_sql(getBaseActivity(),"drop table " + "record_" + g_course);
					break;
				}
				c.close();
				db.close();

				A_DB.execute_sql(getBaseActivity(), "create table record_" + g_course + " as select * from record_course_tmp");
			}
		}

	}


	private long get_best_data(){

		// Returns the stored best time in seconds, or 0 when the course has none.
		long best_data = 0;
		A_DB.check_db(getBaseActivity());
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		Cursor c = db.query("best_record", new String[]{"record_time"}, "record_index=" + g_course_no, null, null, null, "record_index");
		c.moveToFirst();
		while (!(c.isAfterLast())) {
			best_data = c.getInt(0);
			break;
		}
		c.close();
		db.close();

		return best_data;
	}

	private void get_best_record(){

		A_DB.check_db(getBaseActivity());
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		Cursor c = db.query("best_record", new String[]{"record_time"}, "record_index=" + g_course_no, null, null, null, "record_index");
		c.moveToFirst();
		// Compares the run time (the lap time in free mode) with the stored best: stored 1800 s
		// against 1750 s replaces it and sets 0; equal or slower sets -1; with no row, the time is
		// inserted and 1 set.
		int clock = (int)g_clock;
		if (free_mode){
			clock = (int)g_free_clock;
		}
		while (!(c.isAfterLast())) {
			int record = c.getInt(0);
			//新記録
			if (record > clock) {
				A_DB.execute_sql(getBaseActivity(),"insert or replace into best_record (record_index,record_time,record_type) values (" + g_course_no + "," + clock + ",0);");
				g_best_record = 0;
			} else {
				g_best_record = -1;
			}
			break;
		}

		if (c.isAfterLast()){
			A_DB.execute_sql(getBaseActivity(),"insert into best_record (record_index,record_time,record_type) values (" + g_course_no + "," + clock + ",0);");
			g_best_record = 1;
		}

		c.close();
		db.close();
	}

	//ゴーストの速度を記録から取得する
	private void goast_get_calc(){
		// Once a missing table clears g_get_record, the ghost stops querying for the rest of the
		// run.
		if (g_stop_record == false) {
			if (g_get_record) {
				//記録のテーブルがあるか調べる
				if (!A_DB.check_table(getBaseActivity(), "record_" + g_course)) {
					//なければループ回避フラグを立てる
					g_get_record = false;
				} else {

					long time_duration = (system_current_time_millis() - g_clock_start_timer) / 1000;
					A_DB.check_db(getBaseActivity());
					SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
					// The ghost's speed is taken from the first recorded row whose clock is at or
					// after the current whole second, e.g. the row for 125 s when 125.4 s have
					// passed.
					Cursor c = db.query("record_" + g_course, new String[]{"course_total", "m_by_sec","clock"}, "clock>=" + time_duration, null, null, null, "record_index");

					c.moveToFirst();
					while (!(c.isAfterLast())) {
						Chara[1].set_m_by_sec(c.getFloat(1));
						break;
					}

					c.close();
					db.close();
				}

			}
		}
	}

	//記録テーブルがある時だけゴーストを表示する
	public void set_goast_visible(){
		// No record table means no ghost; otherwise the saved traning_goast preference, default
		// true, decides.
		if (A_DB.check_table(getBaseActivity(),"record_" + g_course) == false){
			Chara[1].setVisible(false);
			MapChara[1].setVisible(false);
		} else {
			Chara[1].setVisible(A_Data.loadBooleanData(getBaseActivity(), "traning_goast", true));
			MapChara[1].setVisible(A_Data.loadBooleanData(getBaseActivity(), "traning_goast", true));
		}
	}
	//時計をアップデートする
	private void up_time(){

		// Called only from unpaused frames. Each call moves one runner, then works by slot:
		// skip_time cycles 0 to 24, slot 0 updates clock, record row, remaining distance and
		// (every 10 s of wall time) the date; slots 5, 10 and 20 run the timed checks and remarks
		// only when no cut-in is showing.
		long nowTime = system_current_time_millis();
		g_clock_timer = nowTime - g_clock_bak_timer;

		if (g_pause == false || (g_first == true || g_clock_timer >= 20) ) {
			g_first = false;

			g_clock_timer = 0;
			g_clock_bak_timer = nowTime;

			chara_position_calc();

				if (skip_time == 0) {
					clock_change();		//イベントストーリー実行中もタイマーを進める
					record_data();
					update_nokori();

					if (System.currentTimeMillis() - g_bak_time > 10000) {
						g_bak_time = System.currentTimeMillis();
						date_time();
					}
				} else {

					if (g_now_cut_in_appear == false) {

						if (skip_time == 5) {
							past_check();
						} else if (skip_time == 10) {
							between_check();
						} else if (skip_time == 20) {
							tweet_nokori();
							tweet_base();
							tweet_battle();
							tweet_state();
							tweet_goast();
						}
					}
				}

			skip_time = (skip_time + 1) % 25;

			// The activity's speed in m/s is stored on the player and shown in km/h, e.g. 2.5 m/s
			// shows 9.0; NaN shows 0.
			Chara[0].set_m_by_sec(g_activity.get_speed());
			float speed = Chara[0].get_m_by_sec() * 3.6f;
			if (Float.isNaN(speed)){
				speed = 0;
			}
			ui_base.set_speed(speed);

		}

	}

	//ゲームを終了させる
	public void exit_game(){
		// Marking failure first means the cut-in's cut_out goes to goto_failed instead of sliding
		// out.
		g_failed = true;
		if (free_mode == false) {
			cut_in("failed", -1);
		} else {
			cut_in("succeed", -1);
		}
	}


	private void clock_change(){

		//失敗後はデータが更新されないようにする
		if (g_failed == false) {
			long time_duration = system_current_time_millis() - g_clock_start_timer;

			// Whole seconds of pausable time since the start; free mode also counts the current
			// lap from g_clock_free_start_timer.
			g_clock = (int)(time_duration * 0.001f);

			if (free_mode){
				g_free_clock = (int)((system_current_time_millis() - g_clock_free_start_timer) * 0.001f);
			}

			// g_nokori_sec starts at 0, so SET_NOKORI_SEC or GET_NOKORI_SEC must set a limit
			// before the run's first full second or the run fails here.
			if (g_clock > g_nokori_sec){
				g_clock = g_nokori_sec;
				g_failed = true;
				ui_call("df_t_s_004_002.png");
				cut_in("failed",-1);
			}

			// Formats seconds as hh:mm:ss, e.g. 3725 gives "01:02:05".
			ui_base.set_clock(String.format("%02d:%02d:%02d", (int)(g_clock / 3600), (int)((g_clock / 60) % 60),(int)(g_clock % 60)));

			long nokori_clock = g_nokori_sec - g_clock;

			// Crossing into the last 60 s turns the limit clock red and switches channel 0 to the
			// "_x" music; going back above 60 s restores black and the normal music. Either track
			// only starts if its name resolves to a raw resource.
			if (g_red_change == false){
				if (nokori_clock <= 60){
					g_red_change = true;
					ui_base.set_nokori_red_clock();
					int bgm_data = getBaseActivity().getResources().getIdentifier(hi_speed_traning_bgm, "raw", getBaseActivity().getPackageName());
					if (bgm_data > 0){
						g_activity.set_bgm_no(0,bgm_data);
						float volume = A_Data.loadFloatData(getBaseActivity(),"bgm_volume_0",0.1f);
						boolean mode = A_Data.loadBooleanData(g_activity,"bgm_flg",true);
						if (mode == false){
							volume = 0;
						}
						g_activity.start_bgm(0,volume,true);
					}
				}
			}else{
				if (nokori_clock > 60){
					g_red_change = false;
					ui_base.set_nokori_black_clock();
					int bgm_data = getBaseActivity().getResources().getIdentifier(traning_bgm, "raw", getBaseActivity().getPackageName());
					if (bgm_data > 0){
						g_activity.set_bgm_no(0,bgm_data);
						float volume = A_Data.loadFloatData(getBaseActivity(),"bgm_volume_0",0.1f);
						boolean mode = A_Data.loadBooleanData(g_activity,"bgm_flg",true);
						if (mode == false){
							volume = 0;
						}
						g_activity.start_bgm(0,volume,true);
					}
				}
			}
			if(nokori_clock < 0){
				nokori_clock = 0;
			}
			ui_base.set_nokori_clock(String.format("%02d:%02d:%02d", (int)(nokori_clock / 3600), (int)((nokori_clock / 60) % 60),(int)(nokori_clock % 60)));

		}

	}

	private void update_nokori(){
		// Remaining km (distance run in free mode), floored to 0.1 km: 2.37 shows 2.3. A partial
		// target replaces it, and full laps are added in front.
		float nokori_val = get_km_nokori_distance();
		if (free_mode){
			nokori_val = get_km_distance();
		}

		if (nokori_val < 0){
			nokori_val = 0;
		}
		nokori_val = ((int)(nokori_val * 10)) * 0.1f;

		if (parts_nokori > -1){
			nokori_val = (parts_nokori - get_distance()) / 1000;
		}

		ui_base.set_nokori((float)kaisu * g_distance / 1000 + nokori_val);
	}

	private void update_calory(long millisecond){
		// calcNowFrameKcal's value is divided by 1000 because it treats milliseconds as
		// thousandths of an hour; the total accumulates over the run.
		float calory = calcNowFrameKcal(millisecond) / 1000;
		g_calory = g_calory + calory;
		ui_base.set_calory(g_calory);
	}

	private void tweet_nokori(){
		// Once below half distance, the start marker fades out over 10 s and, outside free mode,
		// the goal marker fades in.
		if (get_nokori_distance() < g_distance / 2 && start_goal_position == false){
			start_goal_position = true;
			start_pos.registerEntityModifier(new AlphaModifier(10f,1,0));
			if (free_mode == false) {
				goal_pos.registerEntityModifier(new AlphaModifier(10f, 0, 1));
			}
		}
		if (nokori_end == false) {
			float distance = get_distance() + (float)kaisu * g_distance;
			// Outside free mode the last 250 m gives one cheer, and then no more distance remarks.
			if (free_mode == false && get_nokori_distance() < 250) {
				if (cut_in("cheer", -1)) {
					nokori_end = true;
				}
			} else if (nokori_km_count < nokori_speek_km.length && nokori_speek_km[nokori_km_count] < distance) {
				if (cut_in("countup", nokori_km_count)) {
					for (int i = nokori_speek_km.length - 1; i > -1; i--) {
						if (nokori_speek_km[i] < distance) {
							nokori_km_count = i + 1;
							break;
						}
					}
				}
			}
		}
	}

	private void tweet_base(){

		// Every 420 m, except in the last 50 m: within 1 km/h of the target pace gives 0, under
		// target and slowing since the last remark gives 1, over target and speeding up gives 2,
		// under half the target gives 3, over 1.5 times the target gives 4, anything else 0. E.g.
		// target 8, speed 3, last 4 gives 1.
		if ((get_nokori_distance() < 50) == false && g_tweet_base_count * 420 < get_distance()) {
			float speed = Chara[0].get_m_by_sec() * 3.6f;
			int mode = 0;
			if (speed + 1 > g_mokuhyo && speed - 1 < g_mokuhyo) {
				mode = 0;
			} else if (g_mokuhyo > speed && g_base_speed_bak > speed) {
				mode = 1;
			} else if (g_mokuhyo < speed && g_base_speed_bak < speed) {
				mode = 2;
			} else if (g_mokuhyo > speed && g_mokuhyo * 0.5f > speed) {
				mode = 3;
			} else if (g_mokuhyo < speed && g_mokuhyo * 1.5f < speed) {
				mode = 4;
			}

			if (cut_in("pace", mode)) {
				g_base_speed_bak = speed;
				// The next remark waits for the next 420 m step: at 900 m the count becomes 3, so
				// it fires past 1260 m.
				g_tweet_base_count = (int)(get_distance() / 420) + 1;
			}
		}
	}

	private void tweet_goast(){

		// Only with a visible, started ghost and not in the last 50 m; every 250 m the mode
		// compares the player's speed with the target pace and who is ahead, and the counter moves
		// to the next 250 m step after a shown remark.
		if (Chara[1].isVisible() && Chara[1].start_flg && !(get_nokori_distance() < 50)) {
			float kyori = Chara[1].course_total;
			float pace = Chara[1].get_m_by_sec() * 3.6f;
			if (g_tweet_goast_count * 250 < get_distance()) {
				float speed = Chara[0].get_m_by_sec() * 3.6f;
				int mode = 0;
				if (g_mokuhyo > speed && kyori > Chara[0].course_total) {
					mode = 1;
				} else if (g_mokuhyo < speed && kyori < Chara[0].course_total) {
					mode = 2;
				} else if (g_mokuhyo * 0.5f > speed && kyori > Chara[0].course_total) {
					mode = 3;
				} else if (g_mokuhyo * 1.5f < speed && kyori < Chara[0].course_total) {
					mode = 4;
				} else if (speed > pace) {
					mode = 0;
				}

				if (cut_in("best", mode)) {
					g_tweet_goast_count = (int) (get_distance() / 250) + 1;
				}
			}

		}
	}

	private void tweet_state(){

		if ((get_nokori_distance() < 50) == false) {

			// Adds the time since the last check to the player's stay in its current state; after
			// 10 s (or 5 s the first time) state 2 or 5 gives a "halt" line and state 3 a
			// "pacedown" line, then the timer resets.
			long count = system_current_time_millis() - g_control_tweet_count;
			Chara[0].add_state_stay_time(count);
			g_control_tweet_count = system_current_time_millis();

			if (Chara[0].get_state_stay_time() > 10000 || (Chara[0].get_state_stay_time() > 5000 && Chara[0].get_state_first())) {

				if (Chara[0].state == 2 || Chara[0].state == 5) {
					cut_in("halt", -1);
				} else if (Chara[0].state == 3) {
					cut_in("pacedown", -1);
				}
				Chara[0].not_state_first();
				Chara[0].reset_state_stay_time();
			}
		}
	}

	private void tweet_battle(){

		//レースバトルか調べる
		if (Chara[0].battle_mode) {
			// Lead over rival 2 in meters. While within 20 m, the player's total is noted; once
			// the player has gone more than 200 course units past it, a "chase" line plays.
			float between = (Chara[0].course_total - Chara[2].course_total) / g_per_meter;
			if (between > -20 && between < 20) {
				if (g_look_meter == 0){
					g_look_meter = Chara[0].course_total;
				} else {
					if (Chara[0].course_total - g_look_meter > 200) {
						if (cut_in("chase", -1)){
							g_look_meter = 0;
						}
						return;
					}
				}
			}

			// The lead flag flips only when the gap passes 1 m either way, so a near tie does not
			// produce alternating "passed" and "overtake" lines.
			if (g_position_state){
				if (between < -1){
					if(cut_in("passed",-1)){
						g_position_state = false;
					}
				}
			} else {
				if (between > 1){
					if(cut_in("overtake",-1)){
						g_position_state = true;
					}
				}
			}

		}
	}

	//アニメーションエリアを調整する
	private void scroll_animation_control(){

		// Pixels per frame from the player's speed: at 3 m/s the back, second and front layers
		// move 0.3, 0.6 and 1.8 pixels.
		float speed = Chara[0].get_m_by_sec() * 0.2f;
		scroll_animation(0,10000, speed * 0.5f);
		scroll_animation(1,10001, speed * 0.5f);
		scroll_animation(2,10010, speed * 1.0f);
		scroll_animation(3,10011, speed * 1.0f);
		scroll_animation(4,10020, speed * 3.0f);
		scroll_animation(5,10021, speed * 3.0f);

	}



	//ACTION SCROLL
	private void scroll_animation(int pos,int tag,float speed){
		Sprite sprite = (Sprite)anime_base.getChildByTag(tag);
		// When a copy's right edge passes x 0, it jumps one scaled width to the right so the two
		// copies leapfrog; with width 641 and scale 1.25 the step is 800, so x -805 becomes 795.
		anime_pos[pos] -= speed;
		sprite.setX(anime_pos[pos]);
		float diff = sprite.getX() + (sprite.getWidth() - 1) * base_per * 1.25f;
		if (diff < 0){
			sprite.setX((sprite.getWidth() - 1) * base_per * 1.25f + diff);
			anime_pos[pos] = sprite.getX();
		}
	}

	//lengthの経過ポイントから何ポイント目か（どれぐらい進んでいるか）を計算してくれる
	private float[] get_mapped_index(String course, float length, float count) {

		A_DB.check_db(getBaseActivity());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Finds the first row by c_index whose running total reaches length, and returns {index,
		// x, y, nokori}: x and y step count units from that row's point along its radian, and
		// nokori is length minus the row's start total. Index stays -1 when no row qualifies,
		// which callers treat as past the end.
		Cursor c = db.query(course, new String[]{"c_index", "point_x", "point_y","radian",length + " - (point_length_total - point_length)  as nokori"}, "point_length_total>=" + length, null, null, null, "c_index");
		c.moveToFirst();

		float[] course_data = new float[]{-1,0,0, 0};
		while (!c.isAfterLast()) {
			course_data[0] = c.getInt(0);
			course_data[1] = c.getFloat(1) + (float) Math.cos(c.getFloat(3)) * count;
			course_data[2] = c.getFloat(2) - (float) Math.sin(c.getFloat(3)) * count;
			course_data[3] = c.getFloat(4);
			break;
		}
		c.close();
		db.close();
		return course_data;
	}


	//指定した位置が画面の中心にくるようにする
	private void background_center(float cx,float cy){

		// Same placement as the pan target, so the pan ends where per-frame tracking starts.
		background.setX((-cx * background.getScaleX())+ base.getWidth() / 2 );
		background.setY((-cy * background.getScaleX())+ base.getWidth() / 2 + ui_base.get_ui_header_height_scaled());

	}

	private void up_bd_count(int type, int update_time){


			// Does nothing while paused, so init_screen's calls only reposition when the clock
			// runs.
			if (g_pause == false) {

				float[] course = get_mapped_index(g_course,Chara[type].course_total,Chara[type].distanse);

				// Past the last row or already finished. In free mode the player's lap is closed:
				// the last line is lit, progress resets to the start, the lap count rises, the lap
				// best is checked and the lap clock restarts. Otherwise the runner is marked as
				// finished, and the player's finish turns touch off, shows the goal banner, checks
				// the best time and starts goto_goal.
				if (course[0] == -1 || Chara[type].g_goal) {
					if (free_mode && type == 0){
						Line line = (Line) background.getChildByTag(Chara[0].bak_index + A_DF.LINE_TAG + 1);
						if (line != null) {
							line.setColor(A_DF.LINE_ENABLE_COLOR);
						}
						Chara[type].course_total = 0;
						Chara[type].distanse = 0;

						Chara[type].bak_course_total = 0;
						Chara[type].bak_index = 0;
						kaisu++;

						ui_base.set_kaisu_count(kaisu + 1);
						get_best_record();
						if (g_best_record == 0) {
							ui_base.set_best_record(String.format("%02d:%02d:%02d", (int)(g_free_clock / 3600), (int)((g_free_clock / 60) % 60),(int)(g_free_clock % 60)));
							cut_in("newrecord",-1);
						}
						g_free_clock = 0;
						g_clock_free_start_timer = system_current_time_millis();

						return;
					} else {
						Chara[type].g_goal = true;
						//ゴールに到達
						if (type == 0) {

							Line line = (Line) background.getChildByTag(Chara[0].bak_index + A_DF.LINE_TAG + 1);
							line.setColor(A_DF.LINE_ENABLE_COLOR);
							setOnSceneTouchListener(null);

							ui_call("df_t_s_004_001.png");
							get_best_record();
							if (g_stop_record == false && g_best_record == 0) {
								cut_in("newrecord", -1);
								A_Data.saveBooleanData(g_activity, "best", true);
								goto_goal();
							} else {
								cut_in("succeed", -1);
								goto_goal();
							}
							return;

						}
					}
				}


				int index = (int)course[0];
				float x = course[1];
				float y = course[2];

				// Reaching the next row only advances the segment (lighting its line for the
				// player) and sets distanse from the returned offset; the move happens on the next
				// turn.
				if (index == Chara[type].bak_index + 1) {
					if (type == 0) {
						Line line = (Line) background.getChildByTag(index + A_DF.LINE_TAG);
						line.setColor(A_DF.LINE_ENABLE_COLOR);
					}
					Chara[type].bak_index = index;
					Chara[type].distanse = course[3];
				}else{

					MapChara[type].setPosition(x - MapChara[type].getWidthScaled() / 2, y - MapChara[type].getHeightScaled());

					// Meters per second times milliseconds, converted to map units: 2.5 m/s over
					// 100 ms with g_per_meter 1.5 adds 0.375.
					float per_m = Chara[type].get_m_by_sec() * update_time * 0.001f * g_per_meter;		//ミリ秒

					Chara[type].course_total = Chara[type].course_total + per_m;
					Chara[type].distanse = Chara[type].distanse + per_m;

					float between = (Chara[type].course_total - Chara[0].course_total) / g_per_meter;
					Chara[type].setX(Chara[0].getX() + 32 * between * base_per);
				}


			}
		}


	//新記録のメッセージを出す
	private void show_new_record_alert()
	{
		// The dialog cannot be cancelled; its OK button plays the success line, sets the best flag
		// and starts the goal run-off.
		getBaseActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){

				AlertDialog.Builder dialog = new AlertDialog.Builder(getBaseActivity())
						.setTitle("New Record!!")
						.setMessage("路线记录更新了！")
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							//OKボタンをクリックしたときの動作
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();

								cut_in("succeed",-1);
								A_Data.saveBooleanData(g_activity,"best",true);
								goto_goal();
							}
						});
				dialog.create().show();
			}
		});
	}

	private void date_time(){
		// Shows the date with weekday ("yyyy/MM/dd E") and the time ("HH:mm") in the default
		// locale.
		Date time = Calendar.getInstance().getTime();

		String day_str = sdf.format(time);
		String time_str = stf.format(time);
		ui_base.set_ui_day(day_str);
		ui_base.set_ui_time(time_str);

	}

	private void goto_goal(){
		g_activity.stop_bgm();
			// Every 0.1 s move_goal shifts all runners until the player leaves the screen.
			TimerHandler move_timer = new TimerHandler(0.1f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					move_goal(pTimerHandler);
				}
			});
			registerUpdateHandler(move_timer);
	}


	private void move_goal(final TimerHandler handler){

		// Each tick moves every runner 32 * 0.24 * g_per_meter * base_per pixels; once the player
		// is past the right edge the timer stops, the record is kept or dropped, result flags and
		// values are saved, and the story scene is requested.
		float per_m = 0.24000002f * g_per_meter;
		for (int i = 0;i < Chara.length;i++) {
			Chara[i].setX(Chara[i].getX() + per_m * 32 * base_per);
			Chara[i].g_goal = true;
			Chara[i].chara_style();

			if (Chara[0].getX() > MainActivity.camera_width) {
				Chara[0].setX(-100);
				unregisterUpdateHandler(handler);
				copy_record_database();
				A_Data.saveBooleanData(getBaseActivity(), "failed", false);
				A_Data.saveBooleanData(getBaseActivity(), "point_on", traning_mode);
				A_Data.saveBooleanData(getBaseActivity(),"complete",true);		//ステータスはコンプリートにする
				save_record_data();
				goto_story_scene();
				break;
			}
		}
	}
	
	//経過時間
	private long past_time(){
		return g_clock;
	}

	//走った距離（メートル）
	private float get_distance(){ return Chara[0].course_total / g_per_meter;}
	//ゴールまでの距離を出力
	private float get_nokori_distance(){return g_distance - get_distance();}
	//KMに変換
	private float get_km_nokori_distance() { return get_nokori_distance() / 1000;}			//タイマーから呼んでる
	/**
	 * Meters run converted to km; free mode shows this instead of the distance left.
	 */
	private float get_km_distance() { return get_distance() / 1000;}
	//ポイント間の距離を取得
	private float get_distance_point_to_point(int before,int after){

		// Lead of runner before over runner after, in course units; positive means before is
		// ahead.
		float type_0_total = Chara[before].course_total;
		float type_1_total = Chara[after].course_total;
		float distance = type_0_total - type_1_total;

		return distance;
	}
	//ポイント間の距離をメーター形式で出力
	private float get_distance_meter_point_to_point(int before,int after){
		return get_distance_point_to_point(before,after) / g_per_meter;
	}

	public void read_scenario(String scenario){

		// Replaces the running scenario and restarts at index 0; past and between checks use this
		// to switch to a sub-scenario. When the plist has no array, the previous maximum index
		// stays.
		g_scenario_count = 0;
		Map plist = A_Plist.read_plist(getBaseActivity(),scenario + ".plist",true);
		g_scenario = A_Plist.getArray(plist,"scenario");

		int course_no = A_Plist.getInteger(plist,"course_no",-1);
		if (course_no > 0) {
			g_course_no = course_no;
		}

		if(g_scenario != null){
			g_scenario_max = g_scenario.size() - 1;
		}
	}

	public void next_scenario(){
		// Any story voice still playing is cut before the next command runs.
		if (g_voice_player != null && g_voice_player.isPlaying() == true){
			g_voice_player.stop();
		}
		g_scenario_count++;
		scenario();
	}

	private void scenario(){
		// Commands past the last index are ignored. Instant commands call next_scenario from
		// inside this call, so a run of them nests calls; FRONTEND, CHIBI_VISIBLE, FORCE_GOAL and
		// unknown commands do not advance.
		if (g_scenario_count <= g_scenario_max) {

			Map dc = (Map)g_scenario.get(g_scenario_count);

			String comm = (String)dc.get("command");
			Log.v("Comment","Traning  " + comm);
			// While resume-skip is on, every command except RESUME_SKIP is passed over.
			if (g_resume_skip == true && TraningCommand.toCommand(comm)!= TraningCommand.RESUME_SKIP){
				Log.v("Comment","skipped:" + comm);
				next_scenario();
			} else {

				switch (TraningCommand.toCommand(comm)) {

					case FRONTEND: {
						break;
					}
					case LOOKCHARA:
						s_look_chara(dc);
						break;
					case WAIT:
						s_wait(dc);
						break;
					case MESSAGE:
						s_message(dc);
						break;
					case LOAD_VOICE:
						s_load_voice(dc);
						break;
					case LOAD_BGM:
						s_load_bgm(dc);
						break;
					case BGM_START:
						s_bgm_start(dc);
						break;
					case BGM_STOP:
						s_bgm_stop(dc);
						break;
					case KEEP_START:
						s_keep_start(dc);
						break;
					case PAUSE_START:
						s_pause_start();
						break;
					case PAUSE_END:
						s_pause_end();
						break;
					case START_CHARACTER:
						s_start_character(dc);
						break;
					case STOP_CHARACTER:
						s_stop_character(dc);
						break;
					case FORCE_GOAL:
						s_force_goal(dc);
						break;
					case BLINK_TARGET:
						s_blink_target(dc);
						break;
					case CUT_STILL_IN:
						s_cut_still_in(dc);
						break;
					case CUT_STILL_OUT:
						s_cut_still_out(dc);
						break;
					case BETWEEN_CHECK:
						s_between_check(dc);
						break;
					case PAST_CHECK:
						s_past_check(dc);
						break;
					case SAVE_BETWEEN_POINT:
						s_save_between_point(dc);
						break;
					case REMOVE_DIALOG:
						s_remove_dialog();
						break;
					case SETBATTLEDATA:
						s_set_battle_data(dc);
						break;
					case TRANING_START:
						s_traning_start();
						break;
					case CHARA_VISIBLE:
						s_chara_init(dc);
						break;
					case CHIBI_VISIBLE:
						s_chibi_visible(dc);
						break;
					case MAP_CHARA_VISIBLE:
						s_map_chara_visible(dc);
						break;
					case SET_BATTLE:
						s_set_battle();
						break;
					case SAVE_STORY_SCENE:
						s_save_story_scene(dc);
						break;
					case SET_NOKORI_SEC:
						s_set_nokori_sec(dc);
						break;
					case SET_PARTS_DISTANCE:
						s_set_parts_distance(dc);
						break;
					case SET_MOKUHYO_SPEED:
						s_set_mokuhyo_speed(dc);
						break;
					case SET_LIMIT_SPEED:
						s_set_limit_speed(dc);
						break;
					case RESUME_SKIP:
						s_resume_skip(dc);
						break;
					case SET_MUSI:
						s_set_musi();
						break;
					case GET_NOKORI_SEC:
						s_get_nokori_sec();
						break;
					case GET_MOKUHYO_SPEED:
						s_get_mokuhyo_speed();
						break;
					case SET_FAILD_OK:
						s_failed_ok();
						break;
					case CUTIN_START:
						s_cutin_start();
						break;
					case CUTIN_END:
						s_cutin_end();
						break;
					case MIN_BODYTYPE:
						s_min_bodytype(dc);
						break;
					default:
						Log.v("Comment", "command not found" + comm);
						break;
				}
			}
		}
	}

	private void s_min_bodytype(Map dc){
		g_body_type_min = A_Plist.getInteger(dc,"min",1);
		next_scenario();
	}

	private void s_set_musi(){
		g_musi = true;
		next_scenario();
	}

	private void s_resume_skip(Map dc){
		// With mode true, skipping starts only if a saved run exists; without one the screen is
		// set up now. With mode false, skipping ends and a saved run is restored before setup.
		boolean flg = A_Plist.getBoolean(dc,"mode");
		if (flg){
			g_resume_skip = A_Data.loadBooleanData(getBaseActivity(),"backup_data",false);
			if ( g_resume_skip == false){
				init_screen();
			} else {
				next_scenario();
			}
		} else {
			g_resume_skip = false;
			if (A_Data.loadBooleanData(getBaseActivity(),"backup_data")){
				resume_traning_data();
				init_screen();
			} else {
				next_scenario();
			}
		}
	}

	private void init_screen(){
		// Refreshes the display from the current state, places every runner and lights the lines
		// up to the player's index. Fading out the cover enables touch at its start and advances
		// the scenario at its end.
		ui_base.set_nokori(g_distance / 1000);

		clock_change();
		update_nokori();
		ui_base.set_calory(0);

		long best = get_best_data();
		ui_base.set_best_record(String.format("%02d:%02d:%02d", (int)(best / 3600), (int)((best / 60) % 60),(int)(best % 60)));

		up_bd_count(0, 0);
		up_bd_count(1, 0);
		up_bd_count(2, 0);
		up_bd_count(3, 0);
		up_bd_count(4, 0);

		float[] course = get_mapped_index(g_course,Chara[0].course_total,Chara[0].distanse);

		float x = course[1];
		float y = course[2];

		background_center(MapChara[0].getX() + MapChara[0].getWidthScaled() / 2,MapChara[0].getY() + MapChara[0].getHeightScaled());

		float speed = Chara[0].get_m_by_sec() * 3.6f;
		ui_base.set_speed(speed);

		for (int i = 0;i  < Chara[0].bak_index + 1;i++){
			Line line = (Line) background.getChildByTag(i + A_DF.LINE_TAG);
			line.setColor(A_DF.LINE_ENABLE_COLOR);
		}

		frontend.registerEntityModifier(new AlphaModifier(2.5f, 1, 0,
			new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					g_activity.runOnUiThread(new Runnable() {
						@Override
						public void run(){
							init_start();
						}
					});
				}
				@Override
				public void onModifierFinished(
						final IModifier<IEntity> pModifier, final IEntity pItem) {
					next_scenario();
				}
			}));

	}

	private void s_chara_init(Map dc){

		int ch_no = A_Plist.getInteger(dc, "ch_no",0);
		int handy = A_Plist.getInteger(dc,"handy");

		chara_init(ch_no,handy);
		next_scenario();
	}

	private void chara_init(int ch_no,int handy){

		// Free mode starts every runner level with the player.
		if (free_mode){
			handy = 0;
		}
		Chara[ch_no].handy = handy;
		Chara[ch_no].start_flg = true;
		Chara[ch_no].activity = getBaseActivity();
		Chara[ch_no].setVisible(true);
		MapChara[ch_no].setVisible(true);
		set_position(ch_no);

	}

	private void s_failed_ok(){

		g_failed_ok = true;
		next_scenario();
	}

	private void s_chibi_visible(Map dc){
		int ch_no = A_Plist.getInteger(dc, "ch_no",0);
	}

	private void s_map_chara_visible(Map dc){
		int ch_no = A_Plist.getInteger(dc, "ch_no",0);
		boolean flg = A_Plist.getBoolean(dc,"visible");

		Log.v("Comment", "ch_no" + ch_no);
		MapChara[ch_no].setVisible(flg);

		next_scenario();
	}

	private void s_look_chara(Map dc){
		int ch_no = A_Plist.getInteger(dc, "ch_no",0);
		int second = A_Plist.getInteger(dc,"second",0);
		// The scenario advances when the pan ends.
		goto_point_background_animation(second,ch_no);

	}

	private void s_message(Map dc){
		String message = A_Plist.getString(dc,"message");
		// Advances by tap or by the auto-skip timer.
		set_text(ui_base.get_message_text(),message);
	}

	private void s_wait(Map dc){
		int intervaltime = A_Plist.getInteger(dc,"interval",100);

		// The delay runs on the main looper, so next_scenario is then called on the main thread
		// after interval ms (default 100).
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable runnable = new Runnable(){

			@Override public void run() {
				handler.removeCallbacks(this);
				next_scenario();
			}
		};

		handler.postDelayed(runnable,intervaltime);

	}

	private void s_traning_start(){
		start_scene();
	}

	private void s_load_voice(Map dc){
		// The name is trimmed and lower-cased to match raw resource names; the voice plays with
		// the next message.
		String voice_name = A_Plist.getString(dc,"filename").trim().toLowerCase();
		set_voice_no(getBaseActivity().getResources().getIdentifier(voice_name, "raw", getBaseActivity().getPackageName()));
		next_scenario();
	}

	private void s_load_bgm(Map dc){
		String bgm = A_Plist.getString(dc,"filename").toLowerCase();
		int ch = A_Plist.getInteger(dc,"channel",0);
		if (ch == 0){
			// Channel 0 also stores the name and its "_x" variant for clock_change; "bgm_run"
			// gives "bgm_run_x".
			traning_bgm = bgm;
			hi_speed_traning_bgm = bgm + "_x";
		}
		g_activity.set_bgm_no(ch,getBaseActivity().getResources().getIdentifier(bgm,"raw",getBaseActivity().getPackageName()));
		next_scenario();
	}

	private void s_bgm_start(Map dc){
		String vol = A_Plist.getString(dc,"volume",null);
		String rep = A_Plist.getString(dc,"repeat",null);
		int ch = A_Plist.getInteger(dc,"channel",0);
		// Volume defaults to 0.1 and repeat to true; on channel 0 the user's saved BGM volume, or
		// 0 when BGM is off, replaces the plist volume.
		float volume = 0.1f;
		if (vol != null){
			volume = Float.parseFloat(vol);
		}
		boolean flg = true;
		if (rep != null){
			if (rep.equals("true")){
				flg = true;
			}else{
				flg = false;
			}
		}
		if (ch == 0){
			volume = A_Data.loadFloatData(getBaseActivity(),"bgm_volume_0",0.1f);
			boolean mode = A_Data.loadBooleanData(g_activity,"bgm_flg",true);
			if (mode == false){
				volume = 0;
			}
		}

		g_activity.start_bgm(ch,volume,flg);
		next_scenario();

	}

	private void s_bgm_stop(Map dc){
		int ch = A_Plist.getInteger(dc,"channel",0);
		g_activity.stop_bgm(ch);
		next_scenario();
	}

	private void s_blink_target(Map dc){
		int ch = A_Plist.getInteger(dc,"ch_no",0);
		blink_target(ch);
	}

	private void s_cut_still_in(Map dc){
		String filename = A_Plist.getString(dc,"filename").toLowerCase();
		cut_in_still(filename);
		vibration(200);
		next_scenario();
	}

	private void s_cut_still_out(Map dc){
		cut_out_still();
		next_scenario();
	}
	private void s_remove_dialog(){
		message_remove();
		next_scenario();
	}

	private void s_between_check(Map dc){
		// Target codes: -3 is zero, -2 the point from SAVE_BETWEEN_POINT, -1 the player, 0 or more
		// a runner index; a nokori of -1 means any remaining distance.
		String scenario = A_Plist.getString(dc,"scenario").toLowerCase();
		int between = A_Plist.getInteger(dc,"between",0);
		int target_a = A_Plist.getInteger(dc,"target_a",-2);
		int target_b = A_Plist.getInteger(dc,"target_b",-2);
		int nokori = A_Plist.getInteger(dc,"nokori",-1);
		set_between_scenario(scenario,target_a,target_b,between,nokori);
		next_scenario();
	}

	private void s_past_check(Map dc){
		String scenario = A_Plist.getString(dc,"scenario").toLowerCase();
		int time = A_Plist.getInteger(dc,"time",0);
		// Times of zero or less are not registered.
		if (time <= 0){
			next_scenario();
		} else {
			set_past_scenario(scenario,time);
			next_scenario();
		}
	}
	private void s_keep_start(Map dc){
		int ch_no = A_Plist.getInteger(dc,"ch_no",-1);
		keep_start_flg(ch_no);
		next_scenario();
	}

	private void s_pause_start(){
		pause_start();
		next_scenario();
	}

	private void s_pause_end(){
		pause_end();
		next_scenario();
	}

	private void s_start_character(Map dc){
		int ch_no = A_Plist.getInteger(dc,"ch_no",-1);
		start_character(ch_no);
		next_scenario();
	}

	private void s_stop_character(Map dc){
		int ch_no = A_Plist.getInteger(dc,"ch_no",-1);
		boolean patient = A_Plist.getBoolean(dc,"patient");
		stop_character(ch_no,patient);
		next_scenario();
	}

	private void s_force_goal(Map dc){

		// Touch off, clock paused and the player frozen in a surprise pose; after 8 s
		// finish_force_goal saves the results and leaves.
		setOnSceneTouchListener(null);
		g_pause = true;
		speak_voice(g_event_player, R.raw.eco03, 0.5f * g_max_voice_volume, false, 0, -1);
		Chara[0].g_goal = true;
		Chara[0].g_surprise = true;
		Chara[0].chara_style();
		ui_call("df_t_s_004_001.png");

		g_activity.stop_bgm();

		TimerHandler move_timer = new TimerHandler(8, true, new ITimerCallback(){
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				finish_force_goal(pTimerHandler);
			}
		});
		registerUpdateHandler(move_timer);
	}

	private void finish_force_goal(final TimerHandler handler){
		g_activity.stop_bgm();		//念のためbgmを再度打ち切る
		unregisterUpdateHandler(handler);
		copy_record_database();
		A_Data.saveBooleanData(getBaseActivity(), "failed", false);
		A_Data.saveBooleanData(getBaseActivity(), "point_on", traning_mode);
		A_Data.saveBooleanData(getBaseActivity(),"complete",true);		//ステータスはコンプリートにする
		save_record_data();
		goto_story_scene();
	}

	private void s_save_between_point(Map dc){
		int ch_no = A_Plist.getInteger(dc,"ch_no",-1);
		save_between_point(ch_no);
		next_scenario();
	}

	private void s_set_battle_data(Map dc){
		int ch_no = A_Plist.getInteger(dc,"ch_no",-1);
		String battle_data = A_Plist.getString(dc,"data");
		set_battle_data(ch_no,battle_data);
		next_scenario();
	}

	private void s_set_battle(){

		// Battle mode makes runners move by their battle data and turns on chase and overtake
		// lines.
		for (int i = 0;i < Chara.length; i++){
			Chara[i].battle_mode = true;
		}
		next_scenario();
	}

	private void s_save_story_scene(Map dc){

		String plist = A_Plist.getString(dc,"plist");
		A_Data.saveStringData(getBaseActivity(),"story_scenario",plist);
		next_scenario();

	}

	private void s_set_nokori_sec(Map dc){

		long add_clock = A_Plist.getInteger(dc,"time");
		// The limit is counted from now: at 120 s with time 1800, the run fails past 1920 s.
		g_nokori_sec = g_clock + add_clock;
		clock_change();
		next_scenario();
	}

	private void s_set_parts_distance(Map dc){
		parts_nokori = (float)A_Plist.getInteger(dc,"distance");
		next_scenario();
	}

	private void s_set_mokuhyo_speed(Map dc){
		long speed = A_Plist.getInteger(dc, "speed");
		g_mokuhyo = speed;
		next_scenario();
	}

	private void s_set_limit_speed(Map dc){
		long speed = A_Plist.getInteger(dc, "speed");
		// km/h to m/s, e.g. 10 gives about 2.78; the activity limit is set 0.1 above.
		Chara[0].limit = speed / 3.6f;
		MainActivity activity = (MainActivity) getBaseActivity();
		activity.g_limit = Chara[0].limit + 0.1f;
		next_scenario();
	}

	private void s_get_nokori_sec(){
		// Same as SET_NOKORI_SEC, but the seconds come from saved traning_time.
		int add_clock = A_Data.loadIntData(getBaseActivity(),"traning_time");
		g_nokori_sec = g_clock + add_clock;
		clock_change();
		next_scenario();
	}

	private void s_get_mokuhyo_speed(){
		int speed = A_Data.loadIntData(getBaseActivity(),"traning_pace");
		g_mokuhyo = speed;
		next_scenario();
	}

	private void goto_story_scene(){
		// Players are released before the scene switch is posted to the UI thread.
		this.stop_all();

		getBaseActivity().runOnUiThread(new Runnable(){
			@Override public void run(){
				MainActivity activity = (MainActivity) getBaseActivity();
				activity.s_story_scene();
			}
		});


	}

	private void goto_failed(){

		this.stop_all();

		getBaseActivity().runOnUiThread(new Runnable(){
			@Override public void run(){

				// Story runs save failed true with no points; training runs save failed true
				// (false in free mode), points on and not complete. Both save the results and go
				// to the result scene.
				if (traning_mode == false){
					A_Data.saveBooleanData(getBaseActivity(),"failed",true);
					A_Data.saveBooleanData(getBaseActivity(),"point_on",false);
					save_record_data();
					MainActivity activity = (MainActivity) getBaseActivity();
					activity.stop_bgm();
					activity.s_result_scene();
				} else {
					if (free_mode){
						A_Data.saveBooleanData(getBaseActivity(), "failed", false);
					} else {
						A_Data.saveBooleanData(getBaseActivity(), "failed", true);
					}
					A_Data.saveBooleanData(getBaseActivity(), "point_on", true);
					A_Data.saveBooleanData(getBaseActivity(), "complete", false);
					save_record_data();
					g_activity.stop_bgm();
					g_activity.s_result_scene();
				}
			}
		});
	}

	private void save_record_data(){

		float distance = get_distance();
		// The stored distance is capped at the course length, and in free mode one full course
		// length is added for each completed lap.
		if (distance > g_distance){
			distance = g_distance;
		}
		distance += (float)kaisu * g_distance;
		A_Data.saveIntData(getBaseActivity(),"total_time",(int)g_clock);
		A_Data.saveFloatData(getBaseActivity(),"distance",distance / 1000);

		// Average km/h over all laps, e.g. 5000 m in 1800 s gives 10; the self-comparison is true
		// only for NaN, as with 0 m in 0 s.
		float sokudo =  (get_distance() + (float)kaisu * g_distance) /g_clock * 3.6f;
		if (sokudo != sokudo){
			sokudo = 0;
		}
		A_Data.saveFloatData(getBaseActivity(),"sokudo",sokudo);
		A_Data.saveFloatData(getBaseActivity(),"calory",g_calory);
		A_Data.saveIntData(getBaseActivity(),"scene",(int)g_clock);
	}

	public void start_character(int ch_no){
		// Battle runners measure their progress from this pausable-clock time.
		Chara[ch_no].start_timer = system_current_time_millis();
		Chara[ch_no].start_flg = true;
	}

	public void stop_character(int ch_no,boolean patient){
		Chara[ch_no].start_flg = false;
		Chara[ch_no].g_patient = patient;
		// Also blocks every later cut-in for the rest of the run.
		g_now_cut_in_appear = false;
		g_cut_in_disable = true;
	}

	private void past_check(){
		// Checks pending timed entries against whole seconds since the start and runs the first
		// one due: it is marked used, blocks further checks with the cut-in flag and replaces the
		// scenario.
		if (g_now_cut_in_appear == false){
			if (g_time_duration.size() >= 1) {

				long time_duration = (long)((system_current_time_millis() - g_clock_start_timer) * 0.001f);

				for (int i = 0; i < g_time_duration.size(); i++) {
					if (g_past_flg.get(i)) {
						long target_duration = g_time_duration.get(i);
						if (time_duration > target_duration) {
							g_now_cut_in_appear = true;
							g_past_flg.set(i, false);
							String sub_scenario = g_past_scenario.get(i);
							read_scenario(sub_scenario);
							scenario();
							break;
						}
					}
				}
		 	}
		}
	}

	private void set_past_scenario(String scenario_name,long time){
		g_time_duration.add(time);
		g_past_scenario.add(scenario_name);
		g_past_flg.add(true);
	}

	private void between_check(){

		if (g_now_cut_in_appear == false) {
			if (g_between.size() >= 1) {

				// One entry per call, in round robin, so with three entries each is checked every
				// third call.
				int no = g_between_check_counter;
				g_between_check_counter = (g_between_check_counter + 1) % g_between.size();

				if (g_between_flg.get(no)) {

					int nokori = g_between_nokori.get(no);

					// Runs when nokori is -1 or less, or when the metres left are no more than
					// nokori.
					if (nokori <=  -1 || !(nokori < get_nokori_distance())){
						float a,b;
						int target_a = g_target_a.get(no);
						int target_b = g_target_b.get(no);

						if (target_a == -3) {
							a = 0;
						} else if (target_a == -2) {
							if (g_between_backup < 0) {
								return;
							} else {
								a = g_between_backup;
							}
						} else if (target_a == -1){
							a = Chara[0].course_total;
						} else {
							a = Chara[target_a].course_total;
						}

						if (target_b == -3) {
							b = 0;
						} else if (target_b == -2) {
							if (g_between_backup < 0) {
								return;
							} else {
								b = g_between_backup;
							}
						} else if (target_b == -1){
							b = Chara[0].course_total;
						} else {
							b = Chara[target_b].course_total;
						}

						// Fires once when a leads b by more than the threshold in meters, e.g.
						// targets -1 and 2 with 10 fire when the player is over 10 m ahead of
						// rival 2.
						float between = (a - b) / g_per_meter;
						if (between > g_between.get(no)) {
							g_now_cut_in_appear = true;
							g_between_flg.set(no, false);
							String sub_scenario = g_between_scenario.get(no);
							read_scenario(sub_scenario);
							scenario();
						}
					}
				}
			}
		}
	}
	//キャラ間の距離差で発動するシナリオを登録する
	private void set_between_scenario(String scenario_name,int target_a,int target_b,int between,int nokori){
		g_between.add(between);
		g_between_flg.add(true);

		g_between_scenario.add(scenario_name);
		g_target_a.add(target_a);
		g_target_b.add(target_b);
		g_between_nokori.add(nokori);
	}

	private void save_between_point(int ch_no){
		g_between_backup = Chara[ch_no].course_total;
	}

	private double calc_now_mets(double ms){

		// METs from a piecewise-linear table by km/h, capped at 14.5 km/h (15 METs): 9 km/h lies
		// between 8.4 and 9.7, so par ≈ 0.46 and METs ≈ 9.46; 0 km/h gives 0.
		double speed = ms * 3.6;
		//速度ごとのMETs表
		double[] scMETs = new double[]{0, 3.80, 6.00, 8.00, 9.00, 10.0, 11.0, 15.0};
		double[] scKmH = new double[]{0,  5.5,   6.75,  8.0,  8.4,  9.7,  10.8, 14.5};
		int len = scMETs.length;

		if (speed > scKmH[len -1]) {
			speed = scKmH[len - 1];
		}

		float ans = 0f;
		for(int i = 1 ; i < len ; ++i){

			if(speed <= scKmH[i]){
				float par = (float)((speed - scKmH[i-1]) / (scKmH[i] - scKmH[i-1]));
				ans = (float)(scMETs[i-1] + ((scMETs[i]-scMETs[i-1]) * par));
				break;
			}
		}
		return ans;
	}

	//経過時間分のカロリーを計算
	private float calcNowFrameKcal(long millisec) {
		// millisec / 3600 is a thousandth of the hours elapsed, which update_calory corrects by
		// dividing by 1000; weight is fixed at 64 kg. E.g. 1000 ms at 11 METs gives about 205
		// here, or 0.205 kcal.
		double nowH = millisec / 3600f;
		double userWeight = 64.0;
		double nowMETs = calc_now_mets(Chara[0].get_m_by_sec());
		// 1.05 * 体重 * METs * 時間 = kcal
		double nowKcal = ( 1.05 * userWeight * nowMETs * nowH ) ;
		return (float)nowKcal;

	}


	//タッチを受け付けてフロントエンドを消す
	private void init_start(){
		// Touch is turned on here, at the start of the cover fade in init_screen.
		setOnSceneTouchListener(this);
		getBaseActivity().runOnUiThread(new Runnable(){
			@Override public void run(){
				MainActivity activity = (MainActivity)getBaseActivity();
				activity.disappear_frontend();
			}
		});
	}

	public void save_traning_data(){

		// Pauses the clock and sets backup_data, which control_center and RESUME_SKIP read.
		// Per-runner keys are "backup_chara_" plus the index plus the field name, and the
		// story-mode flag stored is the inverse of traning_mode.
		g_pause = true;
		A_Data.saveBooleanData(getBaseActivity(),"backup_data",true);
		A_Data.saveBooleanData(g_activity,"backup_story_mode",!traning_mode);

		for (int i = 0;i < Chara.length; i++){

			A_Data.saveIntData(getBaseActivity(),"backup_chara_" + i,Chara[i].chara_no);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "course_total",Chara[i].course_total);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "distanse",Chara[i].distanse);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "m_by_sec",Chara[i].m_by_sec);
			A_Data.saveIntData(getBaseActivity(),"backup_chara_" + i + "state",Chara[i].state);
			A_Data.saveIntData(getBaseActivity(),"backup_chara_" + i + "bak_index",Chara[i].bak_index);
			A_Data.saveLongData(getBaseActivity(),"backup_chara_" + i + "start_timer",Chara[i].start_timer);
			A_Data.saveBooleanData(getBaseActivity(),"backup_chara_" + i + "battle_mode",Chara[i].battle_mode);

			A_Data.saveLongData(getBaseActivity(),"backup_chara_" + i + "handy",Chara[i].handy);
			A_Data.saveBooleanData(getBaseActivity(),"backup_chara_" + i + "start_flg",Chara[i].start_flg);
			A_Data.saveLongData(getBaseActivity(),"backup_chara_" + i + "state_stay_time",Chara[i].state_stay_time);
			A_Data.saveBooleanData(getBaseActivity(),"backup_chara_" + i + "state_first",Chara[i].state_first);

			A_Data.saveStringData(getBaseActivity(),"backup_chara_" + i + "battle_data",Chara[i].battle_data);

			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "chara_x",Chara[i].getX());
			A_Data.saveIntData(getBaseActivity(),"backup_chara_" + i + "g_bak_index",Chara[i].g_bak_index);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "bak_percent",Chara[i].bak_percent);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "bak_course_total",Chara[i].bak_course_total);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "limit",Chara[i].limit);
			A_Data.saveIntData(getBaseActivity(),"backup_chara_" + i + "costume",Chara[i].costume);
			A_Data.saveLongData(getBaseActivity(),"backup_chara_" + i + "bak_time",Chara[i].bak_time);
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "map_x",MapChara[i].getX());
			A_Data.saveFloatData(getBaseActivity(),"backup_chara_" + i + "map_y",MapChara[i].getY());
		}

		A_Data.saveLongData(getBaseActivity(),"backup_system_time",system_time);

		A_Data.saveIntData(getBaseActivity(),"backup_total_time",(int)g_clock);
		A_Data.saveIntData(getBaseActivity(),"backup_nokori_km_count",nokori_km_count);
		A_Data.saveFloatData(getBaseActivity(),"backup_calory",g_calory);

		A_Data.save_boolean_arraylist(getBaseActivity(),"backup_between_flg",g_between_flg);
		A_Data.save_boolean_arraylist(getBaseActivity(),"backup_past_flg",g_past_flg);

		A_Data.saveIntData(getBaseActivity(),"backup_tweet_base_count",g_tweet_base_count);
		A_Data.saveIntData(getBaseActivity(),"backup_tweet_goast_count",g_tweet_goast_count);
		A_Data.saveLongData(getBaseActivity(),"backup_control_tweet_count",g_control_tweet_count);
		A_Data.saveFloatData(getBaseActivity(),"backup_base_speed_bak",g_base_speed_bak);
		A_Data.saveFloatData(getBaseActivity(),"backup_look_meter",g_look_meter);
		A_Data.saveBooleanData(getBaseActivity(),"backup_position_state",g_position_state);

		A_Data.saveBooleanData(getBaseActivity(),"backup_nokori_end",nokori_end);

		A_Data.saveLongData(getBaseActivity(),"backup_nokori_sec",g_nokori_sec);
		A_Data.saveIntData(getBaseActivity(),"backup_kaisu",kaisu);
		A_Data.saveLongData(getBaseActivity(),"backup_free_clock",g_free_clock);
		A_Data.saveLongData(getBaseActivity(),"backup_clock_free_start_timer",g_clock_free_start_timer);

	}

	public void resume_traning_data(){

		for (int i = 0;i < Chara.length; i++){

			Chara[i].chara_no = A_Data.loadIntData(getBaseActivity(),"backup_chara_" + i);
			Chara[i].course_total = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "course_total");
			Chara[i].distanse = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "distanse");
			Chara[i].m_by_sec = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "m_by_sec");
			Chara[i].bak_index = A_Data.loadIntData(getBaseActivity(),"backup_chara_" + i + "bak_index");

			Chara[i].start_timer = A_Data.loadLongData(getBaseActivity(),"backup_chara_" + i + "start_timer");

			if (i == 0) {
				// Only the player's battle mode is read; all other runners copy it.
				Chara[i].battle_mode = A_Data.loadBooleanData(getBaseActivity(), "backup_chara_" + i + "battle_mode");
			}else{
				Chara[i].battle_mode = Chara[0].battle_mode;
			}

			Chara[i].handy = A_Data.loadLongData(getBaseActivity(),"backup_chara_" + i + "handy");
			Chara[i].start_flg = A_Data.loadBooleanData(getBaseActivity(),"backup_chara_" + i + "start_flg");

			Chara[i].state_stay_time = A_Data.loadLongData(getBaseActivity(),"backup_chara_" + i + "state_stay_time");
			Chara[i].state_first = A_Data.loadBooleanData(getBaseActivity(),"backup_chara_" + i + "state_first");

			Chara[i].battle_data = A_Data.loadStringData(getBaseActivity(),"backup_chara_" + i + "battle_data",null);
			Chara[i].g_bak_index = A_Data.loadIntData(getBaseActivity(),"backup_chara_" + i + "g_bak_index");
			Chara[i].bak_percent = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "bak_percent");
			Chara[i].bak_course_total = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "bak_course_total");
			Chara[i].limit = A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "limit");
			Chara[i].costume = A_Data.loadIntData(getBaseActivity(),"backup_chara_" + i + "costume");
			Chara[i].bak_time = A_Data.loadLongData(getBaseActivity(),"backup_chara_" + i + "bak_time");

			Chara[i].setX(A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "chara_x"));
			MapChara[i].setX(A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "map_x"));
			MapChara[i].setY(A_Data.loadFloatData(getBaseActivity(),"backup_chara_" + i + "map_y"));
		}

		system_time = A_Data.loadLongData(getBaseActivity(),"backup_system_time");

		nokori_km_count = A_Data.loadIntData(getBaseActivity(),"backup_nokori_km_count",0);
		g_calory = A_Data.loadFloatData(getBaseActivity(),"backup_calory",0.0f);

		g_between_flg = A_Data.load_boolean_arraylist(getBaseActivity(),"backup_between_flg");
		g_past_flg = A_Data.load_boolean_arraylist(getBaseActivity(),"backup_past_flg");

		g_tweet_base_count = A_Data.loadIntData(getBaseActivity(),"backup_tweet_base_count");
		g_tweet_goast_count = A_Data.loadIntData(getBaseActivity(),"backup_tweet_goast_count");
		g_control_tweet_count = A_Data.loadLongData(getBaseActivity(),"backup_control_tweet_count");
		g_base_speed_bak = A_Data.loadFloatData(getBaseActivity(),"backup_base_speed_bak");
		g_look_meter = A_Data.loadFloatData(getBaseActivity(),"backup_look_meter");
		g_position_state = A_Data.loadBooleanData(getBaseActivity(),"backup_position_state");

		nokori_end = A_Data.loadBooleanData(getBaseActivity(),"backup_nokori_end");

		g_nokori_sec = A_Data.loadLongData(getBaseActivity(),"backup_nokori_sec");
		kaisu = A_Data.loadIntData(getBaseActivity(),"backup_kaisu",0);
		g_free_clock = A_Data.loadLongData(getBaseActivity(),"backup_free_clock");
		g_clock_free_start_timer = A_Data.loadLongData(getBaseActivity(),"backup_clock_free_start_timer");

		// A resumed run clears the temporary rows and stops recording, so it never writes or
		// replaces the ghost table.
		clear_record();
		g_stop_record = true;

	}

	public void set_voice_on_off(){

		// Voice off forces volume 0. set_breath_volume, which position_move feeds the lead in
		// meters, gets 999 when muted or 2 outside battle mode.
		boolean flg = A_Data.loadBooleanData(getBaseActivity(),"voice_flg",true);
		float volume = A_Data.loadFloatData(getBaseActivity(), "voice_volume", 0.5f);
		if (!flg) {
			volume = 0;
		}
		g_max_voice_volume = volume;
		if (g_max_voice_volume == 0){
			g_activity.set_breath_volume(999);
		} else if (!Chara[0].battle_mode){
			g_activity.set_breath_volume(2);
		}
	}
}
