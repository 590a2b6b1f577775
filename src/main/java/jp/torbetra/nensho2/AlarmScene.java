/*
 * Runs a scripted story sequence: the constructor builds layered sprites (background, character,
 * frontend overlay, message window and title), loads a plist scenario and starts executing it.
 * scenario() dispatches the entry at g_scenario_count to one s_* handler. Each handler either
 * calls next_scenario() at once, so several commands can run in one call chain, or waits for an
 * animation, timer, dialog button or screen tap. Taps advance only when g_not_touch is false; the
 * first tap during typed text only completes it. Voice lines are queued by number in
 * story_voice_no and played when the next text is shown.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Scene that plays the scenario and also receives voice-completion callbacks (to stop the mouth
 * animation) and scene touches (to skip or advance).
 */
public class AlarmScene extends KeyListenScene 
		implements A_OnCompletionListener, IOnSceneTouchListener{

	/**
	 * Raw list of scenario entries, each a Map holding at least a "command" string plus that
	 * command's own keys.
	 */
	private ArrayList g_scenario;
	private A_CustomPlayer g_voice_player = new A_CustomPlayer();
	/**
	 * Raw resource id of the voice to play with the next set_text call; -1 means no voice is
	 * pending, and set_text resets it to -1 after starting playback.
	 */
	private int story_voice_no = -1;
    /**
     * Scale factor shared by every sprite, chosen so the 640x1136 layout covers the camera.
     */
    private float base_per = 0f;

	/** UI */
	private Sprite ui_message_window = null;
	private Text ui_message_text = null;

	private Sprite back_layer = null;
	private Sprite chara_layer = null;
	private StoryChara character = null;
	private MainActivity g_activity;
	/**
	 * While true, taps are ignored; handlers that run an animation set it, and next_scenario
	 * clears it on every step.
	 */
	private boolean g_not_touch = false;
	/**
	 * Volume applied to every voice clip; set once by set_volume before the first command runs.
	 */
	private float g_max_voice_volume = 1.0f;

	/**
	 * Index of the scenario entry currently executing; scenario() stops doing anything once it
	 * passes g_scenario_max.
	 */
	private int g_scenario_count = 0;
	/**
	 * Index of the last scenario entry, for example 4 for a five-entry list; it stays 0 if the
	 * plist has no "scenario" array.
	 */
	private int g_scenario_max = 0;
	/**
	 * Set by each MESSAGE command; when true, the voice still plays but the mouth animation is not
	 * started.
	 */
	private boolean g_no_speak = false;
	/**
	 * Episode number taken from the last NEXT_TITLE command; CLEAR_BONUS and SCENARIO_CLEAR query
	 * the episode table with it, and it is 0 if no NEXT_TITLE has run.
	 */
	private int g_scenario_no = 0;
	
	public AlarmScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		g_activity = (MainActivity)baseActivity;

		/** ベースパーセンテージを設定する */
		float x_per = MainActivity.camera_width/640f;
		float y_per = MainActivity.camera_height/1136f;
		if ( x_per < y_per ) x_per = y_per;
		base_per = x_per;
		
		// Replaces the default user name used for the $$$$ placeholder; it must be read before the
		// first MESSAGE command runs.
		g_user_name = A_DB.read_profile(getBaseActivity(), "user_name");
		init();
		// Name of the scenario to play, stored by an earlier screen; read_scenario appends
		// ".plist" to it.
		String plist = A_Data.loadStringData(getBaseActivity(), "story_scenario");
		init_start();
		// Volume must be fixed before scenario() starts, because the first commands may already
		// play a voice.
		set_volume();
		read_scenario(plist);
		// Runs the first command, plus any immediately-advancing commands after it, while still
		// inside the constructor.
		scenario();
	
		setOnSceneTouchListener(this);
	}
	
	/**
	 * The attach order sets the draw order: background at the back, then the character layer, the
	 * frontend overlay and the UI on top.
	 */
	public void init(){
		init_background();
		init_chara_layer();
		init_frontend();
		init_ui();
	}

	public void prepareSoundAndMusic() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Always returns false and reacts to no key.
		return false;
	}

	private void init_background() {
		// Transparent full-screen sprite used only as a parent for the background image, so the
		// image can be swapped and the whole layer shaken.
		back_layer = this.getBaseActivity().getResourceUtil().getSprite("trans.png");
		back_layer.setWidth(MainActivity.camera_width);
		back_layer.setHeight(MainActivity.camera_height);
		this.attachChild(back_layer);
	}

	/** 背景を設定する */
	private void set_background(String filename, boolean bottom) {

		// Only one background is kept: any earlier sprite with the background tag is detached
		// before the new one is added.
		Sprite sprite = (Sprite)back_layer.getChildByTag(A_DF.STORY_BACKGROUND);
		if (sprite != null) {
			sprite.getParent().detachChild(sprite);
		}
		sprite = this.getBaseActivity().getResourceUtil().getSprite(filename);

		sprite.setScaleCenter(0f, 0f);
		// Backgrounds are drawn at 1.25 times the shared scale, matching the 1.25 size factor used
		// for the character body.
		sprite.setScale(base_per*1.25f);
		if ( bottom == true ) {
			// With bottom set, the image's lower edge is aligned to the screen bottom, so a taller
			// image starts with its top cut off; BACKGROUND_SCROLL later moves it back to y = 0.
			sprite.setY(MainActivity.camera_height - sprite.getHeightScaled());
		}
		sprite.setTag(A_DF.STORY_BACKGROUND);
		back_layer.attachChild(sprite);
		
	}


	/** フロントエンド部品を初期化する */
	private void init_frontend(){
		
		// Two-tile overlay covering the screen; FRONTEND commands pick the tile by "color" and
		// fade its alpha, and the vibration code shakes it with the other layers.
		AnimatedSprite sprite = this.getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1, 2);
		sprite.setWidth(MainActivity.camera_width);
		sprite.setHeight(MainActivity.camera_height);
		sprite.setTag(A_DF.STORY_FRONTEND);
		this.attachChild(sprite);
		
	}

	/** キャラクターの乗るレイヤーを初期化する */
	private void init_chara_layer() {
		// Transparent full-screen parent for the character body and, during the staff roll, the
		// credit sprites.
		chara_layer = this.getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_layer.setWidth(MainActivity.camera_width);
		chara_layer.setHeight(MainActivity.camera_height);
		this.attachChild(chara_layer);
	}


	/** UIを初期化する */
	private void init_ui() {

		final Texture big_font_texture = new BitmapTextureAtlas(this.getBaseActivity().getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Size 26 font built on the shared typeface; it is used by both the message text and the
		// title text.
		final Font big_font = new Font(this.getBaseActivity().getFontManager(), big_font_texture, A_PointSystem.g_typeface, 26, true, Color.WHITE);
		this.getBaseActivity().getTextureManager().loadTexture(big_font_texture);
		this.getBaseActivity().getFontManager().loadFont(big_font);

		/** メッセージウィンドウを設置する */
        ui_message_window = this.getBaseActivity().getResourceUtil().getSprite("df_t_ui_000_000.png");
        ui_message_window.setTag(A_DF.UI_MESSAGE);
		
		ui_message_window.setScaleCenter(0f, 0f);
		ui_message_window.setScale(base_per);
		// Anchors the scaled window to the bottom edge; it stays hidden until set_text shows it.
		ui_message_window.setY(MainActivity.camera_height - ui_message_window.getHeightScaled());
		
		this.attachChild(ui_message_window);
		ui_message_window.setVisible(false);

		/** メッセージテキストを設置する */
		ui_message_text = new Text(
				20f,
				10f,
				big_font,
				"",
				512,
				new TextOptions(AutoWrap.CJK,ui_message_window.getWidth()-40, HorizontalAlign.LEFT, 0),
				this.getBaseActivity().getVertexBufferObjectManager());
		ui_message_text.setTag(A_DF.UI_MESSAGE_TEXT);
		ui_message_window.attachChild(ui_message_text);
		
		/** タイトルコール */
		Text title = new Text(
				0f,
				MainActivity.camera_height/2f - 10f,
				big_font,
				"",
				100,
				new TextOptions(AutoWrap.CJK,MainActivity.camera_width, HorizontalAlign.CENTER, 0),
				this.getBaseActivity().getVertexBufferObjectManager());
		// The title text starts empty and is attached directly to the scene, so TITLE_CALL and
		// TITLE_REMOVE can find it by tag.
		title.setTag(A_DF.STORY_TITLE);
		
		title.setScaleCenter(0f, 0f);
		title.setScale(base_per);
		this.attachChild(title);
		
	}


	/**
	 * 指定したプレイヤーで指定したリソースを再生させる
	 * @param mode				指定する場合、falseでコンプリートイベントを受け取らなくする
	 */
	public void speak_voice(A_CustomPlayer player, int res_no, boolean mode){
		// Plays at once with no tag.
		speak_voice(player, res_no, mode, 0, -1);
	}
	
	/**
	 * Prepares and starts the player synchronously, either from a file descriptor or from a raw
	 * resource URI built from the package name and res_no. When mode is true, this scene is
	 * registered as the completion listener. Any of the caught exceptions is printed and dropped,
	 * so the scenario carries on without sound.
	 */
	public void speak_voice(A_CustomPlayer player, int res_no, boolean mode, int delay_time, int tag){

		try {
			String path = "";
			Uri uri;
			if ( A_File.returnFile(path) == true ) {
				FileInputStream fis = new FileInputStream(path);

				player.reset();
				player.setDataSource(fis.getFD());
				player.prepare();

				// The stream is closed only after prepare() has read from its descriptor.
				fis.close();

			} else {
				uri = Uri.parse("android.resource://" + getBaseActivity().getPackageName() +"/"+ res_no);

				player.reset();
				player.setDataSource(this.getBaseActivity(), uri);
				player.prepare();

			}

			/** 再生開始 */
			player.seekTo(0);
			player.setVolume(g_max_voice_volume, g_max_voice_volume);
			player.setLooping(false);
			player.setTag(tag);
			player.setDelayTime(delay_time);
			if ( mode == true ) {
				player.setListener(this);
			}else{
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

	/** 全てのサウンドを停止する */
	public void stop_all() {

		// Releases the player and sets the field to null; the stop calls elsewhere check for null
		// before touching it.
		if (g_voice_player != null) {
			g_voice_player.stop();
			g_voice_player.reset();
			g_voice_player.release();
			g_voice_player = null;
		}
		
	}

	/** コンプリートリスナー */
	@Override
	public void onCustomCompletion(int tag) {
		// Called when a voice started with mode true finishes; it only closes the mouth and does
		// not advance the scenario.
		if (character != null) character.stop_speak_mouth();
	}

	
	
	/** シナリオを読み取る */
	private void read_scenario(String scenario) {
		g_scenario_count = 0;
		// The scenario list is the "scenario" array of the named plist; the count is reset first
		// so playback starts at entry 0.
		g_scenario = A_Plist.getArray(A_Plist.read_plist(this.getBaseActivity(), scenario + ".plist", true), "scenario");
		if ( g_scenario != null ) {
			g_scenario_max = g_scenario.size() - 1;
		}
	}

	/** 次のシナリオへ進む */
	private void next_scenario() {
		// Clears the touch lock so that the next command starts unlocked; any still-playing voice
		// is cut off before moving on.
		g_not_touch = false;

		if ( g_voice_player != null ) {
			if ( g_voice_player.isPlaying() == true ) {
				g_voice_player.stop();
			}
		}
		g_scenario_count = g_scenario_count + 1;
		scenario();
	}


	/** シナリオを再生する */
	private void scenario() {
		
		// Past the last entry nothing is dispatched, so the scene stays on its final state.
		if ( g_scenario_count <= g_scenario_max ) {
			// シナリオを実行する
			Map dc = (Map)g_scenario.get(g_scenario_count);
			String comm = (String)dc.get("command");
			// Any command constant without a case here does nothing, so the scenario only moves on
			// when the user taps.
			switch(StoryCommand.toCommand(comm)) {

			case BACKGROUND:
				s_set_background(dc);
				break;
			
			case SET_CHARA:
				s_set_chara(dc);
				break;
			
			case STAFF_ROLL:
				s_staff_roll(dc);
				break;
				
			case RESULT_SCENE:
				s_result_scene();
				break;

			case TRANING_SCENE:
				s_traning_scene(dc);
				break;

			case FRONTEND:
				s_frontend(dc);
				break;
				
			//////////////////////////////////////////////////////////////// SOUND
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
				
			//////////////////////////////////////////////////////////////// iEXP
			case iExpEyeNormal:
				s_iexp_eye_normal();
				break;
				
			case iExpEyeSmile:
				s_iexp_eye_smile();
				break;
				
			case iExpEyeCharm:
				s_iexp_eye_charm();
				break;
				
			case iExpEyeFuel:
				s_iexp_eye_fuel();
				break;
				
			case iExpEyeSurprise:
				s_iexp_eye_surprise();
				break;
				
			case iExpEyeSleep:
				s_iexp_eye_sleep();
				break;
				
			case iExpEyeFear:
				s_iexp_eye_fear();
				break;
				
			case iExpEyeCry:
				s_iexp_eye_cry();
				break;
				
			case iExpMouthNormal:
				s_iexp_mouth_normal();
				break;
				
			case iExpMouthShy:
				s_iexp_mouth_shy();
				break;
				
			case iExpMouthAnger:
				s_iexp_mouth_anger();
				break;
				
			case iExpMouthCry:
				s_iexp_mouth_cry();
				break;

			case iExpCheekNormal:
				s_iexp_cheek_normal();
				break;
				
			case iExpCheekShy:
				s_iexp_cheek_shy();
				break;
				
			case iExpCheekCharm:
				s_iexp_cheek_charm();
				break;

			case iExpEyebrowNormal:
				s_iexp_eyebrow_normal();
				break;
				
			case iExpEyebrowShy:
				s_iexp_eyebrow_shy();
				break;

			case iExpEyebrowAnger:
				s_iexp_eyebrow_anger();
				break;
				
			case iExpEyebrowCharm:
				s_iexp_eyebrow_charm();
				break;
				
			case iExpEyebrowSurprise:
				s_iexp_eyebrow_surprise();
				break;
				
			case iExpEyebrowCry:
				s_iexp_eyebrow_cry();
				break;
				
			case BLINK_EYE:
				s_blink_eye();
				break;
				
			//////////////////////////////////////////////////////////////// UI
			case TITLE_CALL:
				s_title_call(dc);
				break;

			case TITLE_REMOVE:
				s_title_remove();
				break;

			case REMOVE_DIALOG:
				s_remove_dialog();
				break;
				
			case REMOVE_CHARA:
				s_remove_chara();
				break;

			case BACKGROUND_SCROLL:
				s_background_scroll(dc);
				break;
				
			case VIBRATE:
				s_start_vibration(dc);
				break;
				
			case RANDOM_VOICE:
				s_random_voice();
				break;
				
			case CLEAR_BONUS:
				s_clear_bonus();
				break;
				
			case NEXT_TITLE:
				s_next_scenario_title(dc);
				break;

			case SCENARIO_CLEAR:
				s_scenario_clear();
				break;
			case USE_COSTUME:
				s_use_costume(dc);
				break;
			}
			
		}
		
	}
	
	/**********************************************************************
	*
	* COMMAND METHOD
	* 
	**********************************************************************/
	private void s_frontend(Map dc) {
		
		// Taps are blocked during the fade; the instant path clears the lock through
		// next_scenario.
		g_not_touch = true;

		// Defaults: tile 1, a 1 s fade from alpha 0 to 1; a duration of exactly 0 sets the final
		// alpha and moves on at once.
		int color = A_Plist.getInteger(dc, "color", 1);
		AnimatedSprite sprite = (AnimatedSprite)this.getChildByTag(A_DF.STORY_FRONTEND);
		sprite.setCurrentTileIndex(color);
		float duration = A_Plist.getFloat(dc, "duration", 1f);
		float from = A_Plist.getFloat(dc, "from", 0f);
		float to = A_Plist.getFloat(dc, "to", 1f);
		
		if ( duration == 0f ) {
			sprite.setAlpha(to);
			next_scenario();
		}else{
			
			sprite.registerEntityModifier(new AlphaModifier(duration, from, to, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					g_not_touch = false;
					next_scenario();
				}
			}));
			
		}
		
	}

	
	/** メッセージを表示する */
	String g_chara_name = "结希";
	/**
	 * Texts for the #### and $$$$ placeholders in set_text; the user name is overwritten from the
	 * profile in the constructor.
	 */
	String g_user_name = "我";
	
	/**
	 * Does not advance by itself: the scene waits for a tap after the text has finished or been
	 * skipped.
	 */
	private void s_message(Map dc) {
		
		String message = A_Plist.getString(dc, "message");
		g_no_speak = A_Plist.getBoolean(dc, "no_speak");
		
		set_text(ui_message_text, message, true);

	}

	/**
	 * The single character-by-character timer; it is null whenever no text is being typed.
	 */
	TimerHandler txt_timer = null;
	
	/** ダイアログを消す */
	private void s_remove_dialog() {
		ui_message_window.setVisible(false);
		next_scenario();
	}
	
	/** 待ち処理を行う */
	private void s_wait(Map dc) {
		// The touch lock stays on for the whole delay and is cleared when next_scenario runs.
		g_not_touch = true;
		float intervaltime = A_Plist.getFloat(dc, "interval", 1f);
		this.registerEntityModifier(new DelayModifier(intervaltime, new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				next_scenario();
			}
		
		}));
	}


	/**
	 * 音声リソースをロードする
	 */
	private void s_load_voice(Map dc) {
		// Only looks up and queues the voice; it is played by the next set_text call, usually a
		// MESSAGE. getIdentifier returns 0 for a name it cannot find.
		String voice_name = A_Plist.getString(dc, "filename").trim().toLowerCase();
		set_voice_no(getBaseActivity().getResources().getIdentifier(voice_name,
				"raw", getBaseActivity().getPackageName()));
		next_scenario();
	}

	/**
	 * BGMをロードする
	 */
	private void s_load_bgm(Map dc) {

		String bgm = A_Plist.getString(dc, "filename").toLowerCase();
		// The channel defaults to 0; the resolved raw id is handed to the activity, which owns BGM
		// playback.
		int ch = A_Plist.getInteger(dc, "channel", 0);
		g_activity.set_bgm_no(ch, getBaseActivity().getResources().getIdentifier(bgm, "raw",
				getBaseActivity().getPackageName()));
		
		next_scenario();
	}

	/**
	 * BGMを再生する
	 */
	private void s_bgm_start(Map dc) {
		
		String vol = A_Plist.getString(dc, "volume", null);
		String rep = A_Plist.getString(dc, "repeat", null);
		int ch = A_Plist.getInteger(dc, "channel", 0);
		
		// Defaults: volume 0.1 when "volume" is missing or empty, and looping on when "repeat" is
		// missing; any repeat text other than exactly "true", for example "TRUE", turns looping
		// off.
		float volume = 0.1f;
		if ( vol != null && vol.length() > 0 ) {
			volume = Float.parseFloat(vol);
		}
		
		boolean flg = true;
		if ( rep != null ) {
			if ( rep.equals("true") == true ) {
				flg = true;
			} else {
				flg = false;
			}
		}
		
		g_activity.start_bgm(ch, volume, flg);
		next_scenario();
		
	}

	private void s_bgm_stop(Map dc) {
		int ch = A_Plist.getInteger(dc, "channel", 0);
		g_activity.stop_bgm(ch);
		next_scenario();
	}

	/** 背景をスクロールさせる */
	private void s_background_scroll(Map dc) {
		// Slides the background vertically to y = 0 over "duration" seconds (default 1) while
		// keeping x. This undoes the bottom alignment from BACKGROUND; it assumes a background
		// sprite is attached.
		g_not_touch = true;
		
		float sec = A_Plist.getFloat(dc, "duration", 1f);
		Sprite sprite = (Sprite)back_layer.getChildByTag(A_DF.STORY_BACKGROUND);
		
		sprite.registerEntityModifier(new MoveModifier(sec,
				sprite.getX(), sprite.getX(), sprite.getY(), 0f, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					g_not_touch = false;
					next_scenario();
				}
			}
		));
		
		
	}
	
	/** 次エピソードのダイアログを表示する */
	private void s_next_scenario_title(Map dc) {

		// The episode looked up is the one after scenario_no; only a row whose enabled is -1
		// triggers the unlock and dialog.
		g_scenario_no = A_Plist.getInteger(dc,"scenario_no", 0);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("episode",
				new String[] { "clear", "title" },
				"enabled = -1 and total_index = " + (g_scenario_no + 1), null, null, null, null);
		
		c.moveToFirst();
		
		if ( c.isAfterLast() == false ) {
			
			String title = c.getString(1);
			c.close();
			db.close();
			
			// Sets enabled to 0 so the dialog is not shown again for this episode, and the
			// category given by "release" also gets addon = 0.
			A_DB.execute_sql(getBaseActivity(), "update episode set enabled = 0 where total_index = " + (g_scenario_no+1));
			
			// The scenario waits here: next_scenario runs only when the dialog's OK button is
			// pressed.
			tiny_alert_dialog(getBaseActivity().getString(R.string.add_episode), title);
			int release = A_Plist.getInteger(dc, "release", 0);
			A_DB.execute_sql(getBaseActivity(), "update episode_category set addon = 0 where category_index = " + release);
			
		} else {
			c.close();
			db.close();
			// No matching row means nothing to announce, so the scenario continues at once.
			next_scenario();
		}
		
	}

	/** 収録ボイスがあった場合、それを表示する */
	private void s_clear_bonus() {

		// Looks for the current episode still marked clear = -1. SCENARIO_CLEAR sets it to 0, so
		// this command must come before SCENARIO_CLEAR or the bonus dialog never appears.
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("episode",
				new String[] { "clear" },
				"clear=-1 and total_index = " + g_scenario_no, null, null, null, null);
		
		c.moveToFirst();
		
		if ( c.isAfterLast() == false ) {
			
			tiny_alert_dialog(getBaseActivity().getString(R.string.voice_bonus_title), getBaseActivity().getString(R.string.voice_bonus));
			c.close();
			db.close();
			
		} else {
			c.close();
			db.close();
			next_scenario();
		}
		
	}

	/** クリア情報を更新する */
	private void s_scenario_clear() {
		// Marks the episode from the last NEXT_TITLE as cleared (clear = 0).
		A_DB.execute_sql(getBaseActivity(), "update episode set clear = 0 where total_index = " + g_scenario_no);
		next_scenario();
	}
	
	/**
	 * 短いアラートダイアログを表示する
	 */
	private void tiny_alert_dialog(final String title, final String msg)
    {
		// Dialogs must be built on the Android UI thread, so the OK handler's next_scenario also
		// runs on that thread.
		getBaseActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
				View view = inflater.inflate(R.layout.tiny_dialog_text, null);
				TextView text_view = (TextView)view.findViewById(R.id.tiny_text);

				AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
						.setIcon(R.drawable.icon)
						.setTitle(title)
						.setView(view)
						.setCancelable(false)
						.setPositiveButton(getBaseActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
							// The dialog cannot be cancelled, so OK is the only way the scenario
							// continues.
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								next_scenario();
							}
						}).create();
				
				text_view.setText(msg);
				
				A_PointSystem.
				set_dialog_font(getBaseActivity(), alertDialog).
				show();
				
			}
		});
		
	}
	
	
	/** メッセージを一文字ずつ表示し、読み込み済みの音声を再生する */
	public void set_text(Text target, String message, boolean flg) {
		// True while text is still being typed; a tap sets it false, which makes the timer show
		// the full text on its next tick.
		g_skip_flg = true;

		int startpoint = 0;
		
		// Placeholders: #### becomes the character name, %%%% a line break, $$$$ the user name.
		// startpoint is the substituted name's length, so the name appears at once; for "$$$$: hi"
		// with a one-character name, typing starts with one character shown. If both names are
		// present, the user name's length wins.
		if ( message.indexOf("####") != -1 ) {
			message = message.replace("####", g_chara_name);
			startpoint = g_chara_name.length();
		}
		
		if ( message.indexOf("%%%%") != -1 ) {
			message = message.replace("%%%%", "\n");
		}

		if ( message.indexOf("$$$$") != -1 ) {
			message = message.replace("$$$$", g_user_name);
			startpoint = g_user_name.length();
		}
		
		final int start_count = startpoint;
		final String text = message;

		// message window visible
		ui_message_window.setVisible(flg);

		if ( character != null ) {
			character.stop_speak_mouth();
		}
		
		// Starts the queued voice with a completion listener and opens the mouth only if playback
		// really started and the command did not set no_speak.
		if ( story_voice_no > -1 ) {
			speak_voice(g_voice_player, story_voice_no, true);

			if ( character != null ) {
				if ( g_no_speak == false && g_voice_player.isPlaying() )
					character.start_speak_mouth();
			}
			story_voice_no = -1;
		}
	
		// Text is cleared before the timer starts so the previous line does not flash.
		target.setText("");
		target.setVisible(true);

		/** 一文字ずつ表示するタイマー */
		if ( txt_timer == null ) {
			// Ticks every 0.1 s, showing the first count characters while count is at most the
			// length. A three-character text from count 0 shows 0, 1, 2 and then 3 characters; on
			// the fifth tick it sets the full text, clears the skip flag and removes itself. If a
			// timer is already running, no new one is created and the running one keeps the text
			// it captured.
			txt_timer = new TimerHandler(0.1f, true, new ITimerCallback() {
					  int count = start_count;
					  @Override
					  public void onTimePassed(TimerHandler pTimerHandler) {
						  
						  if (text.length() > count-1 && g_skip_flg == true) {
							  target.setText(text.substring(0, count));
							  count++;
						  } else {
							  target.setText(text);
							  g_skip_flg = false;
							  AlarmScene.this.unregisterUpdateHandler(AlarmScene.this.txt_timer);
							  AlarmScene.this.txt_timer = null;
						  }
					  
					  }
				  });
			
			this.registerUpdateHandler(txt_timer);
		}
	}

	
	/**
	 * See set_text: true while text is being typed.
	 */
	private boolean g_skip_flg = false;

	public void message_remove() {
		ui_message_window.setVisible(false);
	}

	
	public void set_voice_no(int no) {
		story_voice_no = no;
	}
	

	/** タイトルコール */
	private void s_title_call(Map dc) {
		String title = A_Plist.getString(dc, "title");
		Text target = (Text)this.getChildByTag(A_DF.STORY_TITLE);
		// Passing false hides the message window, so only the title shows; the scenario waits for
		// a tap.
		set_text(target, title, false);
		
	}

	/** タイトルを除去する */
	private void s_title_remove() {
		// Clears and hides the title, then continues at once.
		Text title = (Text)this.getChildByTag(A_DF.STORY_TITLE);
		title.setText("");
		title.setVisible(false);
		next_scenario();
	}
	
	/**
	 * 目の表情をセットする
	 */
	private void s_iexp_eye_normal() {
		// Expression commands need a character set by an earlier SET_CHARA; each one changes one
		// part and continues immediately.
		character.set_eye("eyeNormal1");
		next_scenario();
	}

	private void s_iexp_eye_smile() {
		character.set_eye("eyeSmile1");
		next_scenario();
	}

	private void s_iexp_eye_charm() {
		character.set_eye("eyeCharm1");
		next_scenario();
	}

	private void s_iexp_eye_fuel() {
		character.set_eye("eyeFuel1");
		next_scenario();
	}

	private void s_iexp_eye_surprise() {
		character.set_eye("eyeSurprise1");
		next_scenario();
	}

	private void s_iexp_eye_sleep() {
		character.set_eye("eyeSleep1");
		next_scenario();
	}

	private void s_iexp_eye_fear() {
		character.set_eye("eyeFear1");
		next_scenario();
	}

	private void s_iexp_eye_cry() {
		character.set_eye("eyeCry1");
		next_scenario();
	}
	
	/**
	 * 口の表情をセットする
	 */
	private void s_iexp_mouth_normal() {
		character.set_mouth("mouthNormal1");
		next_scenario();
	}

	private void s_iexp_mouth_shy() {
		character.set_mouth("mouthShy1");
		next_scenario();
	}

	private void s_iexp_mouth_anger() {
		character.set_mouth("mouthAnger1");
		next_scenario();
	}

	private void s_iexp_mouth_cry() {
		character.set_mouth("mouthCry1");
		next_scenario();
	}

	
	/**
	 * 頬の表情をセットする
	 */
	private void s_iexp_cheek_normal() {
		character.set_cheek("cheekNormal");
		next_scenario();
	}

	private void s_iexp_cheek_shy() {
		character.set_cheek("cheekShy");
		next_scenario();
	}

	private void s_iexp_cheek_charm() {
		character.set_cheek("cheekCharm");
		next_scenario();
	}

	
	/**
	 * 眉の表情をセットする
	 */
	private void s_iexp_eyebrow_normal() {
		character.set_eyebrow("eyebrowNormal");
		next_scenario();
	}

	private void s_iexp_eyebrow_shy() {
		character.set_eyebrow("eyebrowShy");
		next_scenario();
	}

	private void s_iexp_eyebrow_anger() {
		character.set_eyebrow("eyebrowAnger");
		next_scenario();
	}

	private void s_iexp_eyebrow_charm() {
		character.set_eyebrow("eyebrowCharm");
		next_scenario();
	}

	private void s_iexp_eyebrow_surprise() {
		character.set_eyebrow("eyebrowSurprise");
		next_scenario();
	}

	private void s_iexp_eyebrow_cry() {
		character.set_eyebrow("eyebrowCry");
		next_scenario();
	}

	/**
	 * 瞬きをさせる
	 */
	private void s_blink_eye() {
		// Starts the character's blink and continues without waiting for it.
		character.start_blink_eye();
		next_scenario();
	}

	/**
	 * キャラクターを表示する
	 */
	private void s_set_chara(Map dc) {
		// An explicit "plist" entry wins; otherwise the stored costume_type 0, 1 or 2 chooses the
		// file, and any other value falls back to the type-0 file.
		g_not_touch = true;
		
		String plist_file = A_Plist.getString(dc, "plist", null);
		if ( plist_file == null ) {
			
			int costume_type = A_Data.loadIntData(getBaseActivity(), "costume_type", 0);
			switch(costume_type) {
			case 0:
				plist_file = "yuki_j.plist";
				break;
			
			case 1:
				plist_file = "yuki.plist";
				break;
				
			case 2:
				plist_file = "yuki_sw.plist";
				break;
				
			default:
				plist_file = "yuki_j.plist";
				break;
				
			}
		}
		
		// The body image name is taken from the chosen character plist and normalised to lower
		// case.
		String body_image = A_Plist.getString(A_Plist.read_plist(this.getBaseActivity(), plist_file, false), "body_image").trim().toLowerCase();

		// Any existing body is detached, and its voice stopped, so only one character is on the
		// layer.
		character = (StoryChara)chara_layer.getChildByTag(A_DF.STORY_CHARA_BODY);
		if ( character != null ) {
			if (g_voice_player != null) {
				if ( g_voice_player.isPlaying() == true ) {
					g_voice_player.stop();
				}
			}

			character.getParent().detachChild(character);
		}

		Sprite sprite = getBaseActivity().getResourceUtil().getSprite(body_image);

		// The body is made at 1.25 times the image size and then scaled by base_per, so it matches
		// the 1.25 factor used for backgrounds.
		character = new StoryChara(0f, 0f,
				sprite.getWidth()*1.25f, sprite.getHeight()*1.25f,
				sprite.getTextureRegion(),
				sprite.getVertexBufferObject());

		character.setScaleCenter(0f, 0f);
		character.setScale(base_per);
		
		character.setTag(A_DF.STORY_CHARA_BODY);
		chara_layer.attachChild(character);

		/** キャラクターパーツを初期化する */
		character.init_chara_parts(getBaseActivity(), plist_file);
		g_not_touch = false;

		next_scenario();
	}

	private void s_use_costume(Map dc) {
		// Saves the costume number as costume_type, which later SET_CHARA commands without a
		// "plist" read.
		int costume_no = A_Plist.getInteger(dc, "costume_no", 0);
		
		A_Data.saveBooleanData(getBaseActivity(), "use_costume", true);
		A_Data.saveIntData(getBaseActivity(), "costume_type", costume_no);
		next_scenario();
	}
	
	
	/**
	 * キャラクターを除去する
	 */
	private void s_remove_chara() {
		// Only detaches the body: the character field still refers to it, so later expression
		// calls do not fail.
		if ( character != null ) {
			if (g_voice_player != null) {
				if ( g_voice_player.isPlaying() == true ) {
					g_voice_player.stop();
				}
			}
			character.getParent().detachChild(character);
		}
		next_scenario();
	}
	

	
	/** 背景の画像を設定する */
	private void s_set_background(Map dc) {
		// The file name is trimmed and lower-cased before lookup; "bottom" chooses bottom
		// alignment.
		String filename = A_Plist.getString(dc, "filename").trim().toLowerCase();
		boolean bottom = A_Plist.getBoolean(dc, "bottom");
		set_background(filename, bottom);
		next_scenario();
	}
	

	/** プラクティス画面に移行する */
	private void s_traning_scene(final Map dc) {

		// Ends this scene's voice playback for good and never calls next_scenario: control passes
		// to the training or tutorial scene.
		this.stop_all();
		
		String plist = A_Plist.getString(dc, "plist");
		int course_no = A_Plist.getInteger(dc, "course_no", -1);
		
		// The plist and course are saved only when given, so earlier stored values otherwise
		// remain.
		if ( plist != null ) {
			A_Data.saveStringData(getBaseActivity(), "traning_scenario", plist);
		}
		
		if ( course_no > -1 ) {
			A_Data.saveIntData(getBaseActivity(), "traning_course_no", course_no);
		}

		String mode = A_Plist.getString(dc, "mode", null);
		if ( mode != null ) {
			// The mode text must be exactly "tutlial" to open the tutorial scene instead of
			// training.
			if ( mode.equals("tutlial") == true ) {
				getBaseActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run(){
					
						MainActivity activity = (MainActivity)getBaseActivity();
						activity.s_tutlial_scene();
						
					}
				});
				return;
			}
		}
		
		getBaseActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run(){
			
				MainActivity activity = (MainActivity)getBaseActivity();
				activity.s_traning_scene();
				
			}
		});
		
	}

	/** 結果画面に移行する */
	private void s_result_scene(){
		// Releases the voice and switches to the result scene with the "failed" flag cleared; the
		// scenario does not continue.
		stop_all();
		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run(){
				A_Data.saveBooleanData(getBaseActivity(), "failed", false);
				MainActivity activity = (MainActivity)getBaseActivity();
				activity.s_result_scene();
			}
		});
	}

	/** ランダムボイスを再生する */
	private void s_random_voice(){
		// From the "start" set, entry 0 is the text, 1 the raw voice name and 3 to 6 the eyebrow,
		// eye, cheek and mouth; an empty entry 3 leaves the expression as it is. Like MESSAGE,
		// this waits for a tap.
		String[] voice = Get_Voice.get_random_voice(getBaseActivity(), "start");
		if ( voice[3].equals("") == false ) {
			character.set_eyebrow(voice[3]);
			character.set_eye(voice[4]);
			character.set_cheek(voice[5]);
			character.set_mouth(voice[6]);

			// Blinking starts only with the eyeNormal1 eye.
			if ( voice[4].equals("eyeNormal1") )
				character.start_blink_eye();
		}
		set_voice_no(getBaseActivity().getResources().getIdentifier(voice[1],
				"raw", getBaseActivity().getPackageName()));
		set_text(ui_message_text, voice[0], true);
	}

	/** スタッフロールを流す */
	
	private void s_staff_roll(Map dc) {
		g_not_touch = true;
		ArrayList<String> filename = A_Plist.getArray(dc, "staff_file");
		// Every credit sprite except the last one scrolls through; the last one, at index size -
		// 1, is the one left centred. For five files, max_count is 3.
		final int max_count = filename.size() - 2;
		
		for ( int i = 0; i < filename.size(); i++ ) {
			Sprite sprite = getBaseActivity().getResourceUtil().getSprite(filename.get(i));
			sprite.setScaleCenter(0f, 0f);
			sprite.setScale(base_per);
			
			sprite.setX((MainActivity.camera_width - sprite.getWidthScaled())/2f);
			sprite.setY(MainActivity.camera_height);
			// Tags 10000 + i let the timer find each sprite by its index.
			sprite.setTag(10000+i);

			chara_layer.attachChild(sprite);
		}

		// The first tick comes after 4 s. Ticks at 4, 8, 12 and 16 s start sprites 0 to 3; at 20 s
		// count is 4, which is greater than 3, so the timer removes itself and sends the last
		// sprite in.
		TimerHandler timer = new TimerHandler(4f, true, new ITimerCallback() {

			int count = 0;
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				if (count > max_count) {
					AlarmScene.this.unregisterUpdateHandler(pTimerHandler);
					add_creative_freaks(count);
				}else{
					add_staff(count);
					count = count + 1;
				}
				
			}
		});

		this.registerUpdateHandler(timer);
	}

	private void add_staff(final int index) {
		final Sprite sprite = (Sprite)chara_layer.getChildByTag(index+10000);
		// Moves from below the screen to fully above it over 8 s.
		sprite.registerEntityModifier(
				new MoveModifier(8f,
						sprite.getX(), sprite.getX(),
						sprite.getY(), -sprite.getHeightScaled()));
	}

	private void add_creative_freaks(final int index) {
		final Sprite sprite = (Sprite)chara_layer.getChildByTag(index+10000);
		// Waits 6 s, then moves up to the vertical centre over 4 s; only then does the scenario
		// continue, about 10 s after the last tick.
		sprite.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(6f),
						new MoveModifier(4f,
								sprite.getX(), sprite.getX(),
								sprite.getY(), (MainActivity.camera_height - sprite.getHeightScaled())/2f, new IEntityModifier.IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										next_scenario();
									}

								})
				));
	}

	/** 画面振動を開始する */
	private void s_start_vibration(Map dc) {
		// The default length is 1000 ms; the device vibration and the on-screen shake use the same
		// value.
		int time = A_Plist.getInteger(dc, "time", 1000);
		vibration(time);
		vibrate_frame(time);
	}
	

	/**
	 * バイブレーションさせる
	 * @param millsec
	 */
	private void vibration(long millsec) {
		final Vibrator vibrator = (Vibrator) getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);

		// This pattern starts at once and vibrates for millsec ms. A repeat index of -1 means the
		// pattern plays only once.
		long[] pattern = {0,millsec,0};
		vibrator.vibrate(pattern, -1);
	}

	private void vibrate_frame(final long time) {

		// Uses one tick per 100 ms: 1000 ms gives 10. The count is raised before the check, so
		// ticks 1 to 10 shake and tick 11 resets the layers, about 1.1 s in all.
		final int max_count = (int)(time *0.01f);
		final ITimerCallback callback = new ITimerCallback() {
			int count = 0;

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				count = count + 1;

				if (count > max_count) {
					AlarmScene.this.unregisterUpdateHandler(pTimerHandler);
					vibrate_finish();
				}else{
					vibrate_frame();
				}
			}
		};
		TimerHandler vibrator_timer = new TimerHandler(0.1f, true, callback);
		this.registerUpdateHandler(vibrator_timer);

		// Continues at once, so later commands run while the shake goes on.
		next_scenario();
	}


	private void vibrate_frame() {
		// randVal(30) gives -30 to 29, so each offset is -15 to 44 units times base_per. The three
		// layers share one offset so they move together; the message window and title are not
		// moved.
		float vx = (randVal(30) + 15f) * base_per;
		float vy = (randVal(30) + 15f) * base_per;
		chara_layer.setX(vx);
		chara_layer.setY(vy);
		back_layer.setX(vx);
		back_layer.setY(vy);
		AnimatedSprite sprite = (AnimatedSprite)this.getChildByTag(A_DF.STORY_FRONTEND);
		sprite.setX(vx);
		sprite.setY(vy);
	}
	

	/**
	 * Puts every shaken layer back at the origin.
	 */
	private void vibrate_finish() {
		chara_layer.setX(0f);
		chara_layer.setY(0f);
		back_layer.setX(0f);
		back_layer.setY(0f);
		AnimatedSprite sprite = (AnimatedSprite)this.getChildByTag(A_DF.STORY_FRONTEND);
		sprite.setX(0f);
		sprite.setY(0f);
	}
	private float randVal(int range) {
		Random rnd = new Random();
		// nextInt(2 * range) returns 0..2 * range - 1, so the result lies in -range..range - 1.
		float val = rnd.nextInt(range * 2);
		return val - range;
	}


	/** タッチ処理を行う */
	private long touch_bak_time = 0l;
	
	/**
	 * Taps count only on ACTION_UP, when not locked, and at least 500 ms after the last advance.
	 * While text is typing, a tap only sets the skip flag; the next tap advances. Returns false so
	 * the event is not consumed.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (System.currentTimeMillis() - touch_bak_time >= 500 ) {
			if ( g_not_touch == false ) {
				if ( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pSceneTouchEvent.getMotionEvent().getY();

					if ( g_skip_flg == true ) {
						g_skip_flg = false;
					}else {
						next_scenario();
						// Only an advance restarts the 500 ms window; a skip tap does not.
						touch_bak_time = System.currentTimeMillis();
					}
				}
			}
		}
		return false;
	}

	/** 初期化処理を行う */
	private void init_start(){
		// Asks the activity, on the UI thread, to hide its frontend view when this scene starts.
		this.getBaseActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run(){
				MainActivity activity = (MainActivity)getBaseActivity();
				activity.disappear_frontend();
			}
		});
	}

	private void set_volume() {
		int story_no = A_Data.loadIntData(getBaseActivity(), "story_no", -1);
		// Stories 0 and 1, and a missing value (-1), always get full voice volume; later stories
		// are full only when the voice check passes, and otherwise play at 0.005.
		if ( story_no < 2 ) {
			g_max_voice_volume = 1.0f;
		}else{
			boolean flg = A_DB.check_voice_purchase(getBaseActivity(), story_no);
			if ( flg == true ) {
				g_max_voice_volume = 1.0f;
			}else{
				g_max_voice_volume = 0.005f;
			}
		}
	}

}
