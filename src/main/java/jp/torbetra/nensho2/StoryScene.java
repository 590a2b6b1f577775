/*
 * Plays a scripted story scene: a list of command entries read from a plist is run one at a time,
 * each drawing, playing audio, writing to the database or switching scenes. The constructor builds
 * the sprite layers, reads the scenario named in saved data and runs the first entry. Commands
 * that finish at once call next_scenario() themselves; animated ones call it from a modifier or
 * timer callback; message entries wait for a tap in onSceneTouchEvent; dialogs advance when OK is
 * pressed. The flags g_not_touch and g_skip_flg are shared by the command handlers, the typewriter
 * timer and the touch handler, and they decide whether a tap skips text, advances or is ignored.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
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

public class StoryScene extends KeyListenScene implements
		A_OnCompletionListener, IOnSceneTouchListener {

	/**
	 * Scenario entries, each a Map with at least a "command" key; g_scenario_count indexes the
	 * current one and g_scenario_max holds the last valid index (size - 1).
	 */
	private ArrayList g_scenario;

	private A_CustomPlayer g_voice_player = new A_CustomPlayer();
	/**
	 * Raw resource id queued for the next message, or -1 when none; set_text plays it and then
	 * resets it to -1, so each queued voice plays once.
	 */
	private int story_voice_no = -1;

	/**
	 * Scale factor against a 640x1136 design size, set once in the constructor and applied to
	 * every sprite and text this scene creates.
	 */
	private float base_per = 0.0f;

	private Sprite ui_message_window = null;

	private Text ui_message_text = null;
	private Sprite back_layer = null;

	private Sprite chara_layer = null;

	private StoryChara character = null;
	/**
	 * While true, taps are ignored; set during animations and waits, and cleared again by
	 * next_scenario() or the animation's finish callback.
	 */
	private boolean g_not_touch = false;

	private MainActivity g_activity;

	/**
	 * Voice volume for both channels; set_volume() sets it to 0 when the voice is not purchased,
	 * so playback still runs but is silent.
	 */
	private float g_max_voice_volume = 1.0f;
	private int g_scenario_count = 0;
	private int g_scenario_max = 0;
	private boolean g_no_speak = false;
	private int g_scenario_no = 0;

	/**
	 * True while the typewriter timer is still revealing text; a tap clears it, which makes the
	 * timer print the whole text on its next tick instead of advancing.
	 */
	private boolean g_skip_flg = false;

	/**
	 * Replaces "####" in messages; g_user_name replaces "$$$$" and is overwritten from the profile
	 * in the constructor.
	 */
	String g_chara_name = "結希";
	String g_user_name = "我";

	/**
	 * Typewriter timer for set_text; non-null only while a reveal is running, so a new one is
	 * started only when none is active.
	 */
	TimerHandler txt_timer = null;

	public StoryScene(final MultiSceneActivity baseActivity) {

		super(baseActivity);

		g_activity = (MainActivity) baseActivity;

		A_Data.saveStringData(g_activity, "active_scene", "StoryScene");

		// Takes the larger of the two ratios, so the 640x1136 layout covers the screen; e.g.
		// 720x1280 gives x 1.125 and y about 1.127, so base_per is about 1.127.
		final float x_per = MainActivity.camera_width / 640.0f;
		final float y_per = MainActivity.camera_height / 1136.0f;

		float per = x_per;

		if (!(x_per > y_per)) {
			per = y_per;
		}

		base_per = per;

		g_user_name = A_DB.read_profile(getBaseActivity(), "user_name");

		// Layers and tagged UI must exist before the first command runs, because handlers look
		// them up by tag and would get null otherwise.
		init();

		String plist = A_Data
				.loadStringData(getBaseActivity(), "story_scenario");

		init_start();

		// Volume is fixed before any voice plays, since speak_voice reads g_max_voice_volume each
		// time.
		set_volume();

		read_scenario(plist);

		scenario();

		this.setOnSceneTouchListener(this);
	}

	@Override
	public void init() {

		init_background();
		init_chara_layer();
		init_frontend();
		init_ui();
	}

	@Override
	public void prepareSoundAndMusic() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	private void init_background() {

		back_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		back_layer.setWidth(MainActivity.camera_width);
		back_layer.setHeight(MainActivity.camera_height);
		attachChild(back_layer);
	}

	/**
	 * Detaches any earlier background with the same tag, so back_layer holds at most one
	 * background; it is drawn at 1.25 times base_per from its top-left corner, and with bottom set
	 * its lower edge is aligned with the screen's.
	 */
	private void set_background(String filename, boolean bottom) {

		Sprite sprite = (Sprite) back_layer.getChildByTag(A_DF.STORY_BACKGROUND);

		if (sprite != null) {
			sprite.getParent().detachChild(sprite);
		}

		sprite = getBaseActivity().getResourceUtil().getSprite(filename);

		sprite.setScaleCenter(0, 0);
		sprite.setScale(base_per * 1.25f);

		if (bottom) {
			sprite.setY(MainActivity.camera_height - sprite.getHeightScaled());
		}

		sprite.setTag(A_DF.STORY_BACKGROUND);

		back_layer.attachChild(sprite);
	}

	/**
	 * Full-screen two-tile sprite used by FRONTEND fades and by the shake effect; s_frontend picks
	 * its tile by index.
	 */
	private void init_frontend() {
		final AnimatedSprite back = getBaseActivity().getResourceUtil()
				.getAnimatedSprite("frontend.png", 1, 2);
		back.setWidth(MainActivity.camera_width);
		back.setHeight(MainActivity.camera_height);

		back.setTag(A_DF.STORY_FRONTEND);
		attachChild(back);
	}

	private void init_chara_layer() {

		chara_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
		chara_layer.setWidth(MainActivity.camera_width);
		chara_layer.setHeight(MainActivity.camera_height);
		attachChild(chara_layer);
	}

	/**
	 * The message window sits on the bottom edge and starts hidden; its text starts 20 px in and
	 * wraps at window width minus 40, leaving 20 px on each side, and holds up to 512 characters.
	 */
	private void init_ui() {

		final Texture big_font_texture = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final Font big_font = new Font(getBaseActivity().getFontManager(),
				big_font_texture, A_PointSystem.g_typeface, 26, true, Color.WHITE);
		getBaseActivity().getTextureManager().loadTexture(big_font_texture);
		getBaseActivity().getFontManager().loadFont(big_font);

		ui_message_window = getBaseActivity().getResourceUtil().getSprite("df_t_ui_000_000.png");

		ui_message_window.setTag(A_DF.UI_MESSAGE);
		ui_message_window.setScaleCenter(0, 0);
		ui_message_window.setScale(base_per);

		ui_message_window.setY(MainActivity.camera_height
				- ui_message_window.getHeightScaled());

		attachChild(ui_message_window);
		ui_message_window.setVisible(false);

		ui_message_text = new Text(
				20,
				10,
				big_font,
				"",
				512,
				new TextOptions(AutoWrap.CJK, ui_message_window.getWidth() - 40, HorizontalAlign.LEFT, 0),
				getBaseActivity().getVertexBufferObjectManager());

		ui_message_text.setTag(A_DF.UI_MESSAGE_TEXT);
		ui_message_window.attachChild(ui_message_text);

		// Title text spans the full camera width, centred horizontally, holds up to 100 characters
		// and is attached straight to the scene so s_title_call can find it by tag.
		Text title = new Text(
				0.0f,
				MainActivity.camera_height / 2.0f - 10,
				big_font,
				"",
				100,
				new TextOptions(AutoWrap.CJK, MainActivity.camera_width, HorizontalAlign.CENTER, 0),
				getBaseActivity().getVertexBufferObjectManager());

		title.setTag(A_DF.STORY_TITLE);
		title.setScaleCenter(0, 0);
		title.setScale(base_per);

		attachChild(title);
	}

	public void speak_voice(final A_CustomPlayer a_player, final int res_no,
			boolean completion) {
		speak_voice(a_player, res_no, completion, 0, -1);
	}

	/**
	 * Loads from a file if A_File reports one, otherwise from the raw resource res_no, resetting
	 * the player first so one player is reused for every line; when completion is true this scene
	 * is registered so onCustomCompletion closes the mouth. Any listed exception is printed and
	 * playback is skipped.
	 */
	public void speak_voice(final A_CustomPlayer a_player, final int res_no,
			boolean completion, int delay_time, int tag) {

		try {
			String createFileName = "";
			if (A_File.returnFile(createFileName)) {
				final FileInputStream fis = new FileInputStream(createFileName);
				a_player.reset();
				a_player.setDataSource(fis.getFD());
				a_player.prepare();
				fis.close();
			} else {
				final Uri uri = Uri.parse("android.resource://"
						+ getBaseActivity().getPackageName() + "/"
						+ res_no);
				a_player.reset();
				a_player.setDataSource(getBaseActivity(), uri);
				a_player.prepare();
			}
			a_player.seekTo(0);
			a_player.setVolume(g_max_voice_volume, g_max_voice_volume);
			a_player.setLooping(false);
			a_player.setTag(tag);
			a_player.setDelayTime(delay_time);
			if (completion) {
				a_player.setListener(this);
			} else {
				a_player.setListener(null);
			}
			a_player.start();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops, releases and nulls the player; called before leaving for another scene, and later
	 * uses in this class check for null before touching it.
	 */
	public void stop_all() {

		if (g_voice_player != null) {
			g_voice_player.stop();
			g_voice_player.reset();
			g_voice_player.release();
			g_voice_player = null;
		}
	}

	@Override
	public void onCustomCompletion(int tag) {
		if (character != null) {
			character.stop_speak_mouth();
		}
	}

	/**
	 * Always resets the position to the first entry; g_scenario_max changes only when the plist
	 * yields an array.
	 */
	private void read_scenario(String file_name) {
		g_scenario_count = 0;

		g_scenario = A_Plist.getArray(
				A_Plist.read_plist(getBaseActivity(),
						file_name + ".plist",
						true), "scenario");

		if (g_scenario != null) {
			g_scenario_max = g_scenario.size() - 1;
		}
	}

	/**
	 * Cuts off a voice still playing from the previous entry before moving on, and re-enables taps
	 * for the next command.
	 */
	private void next_scenario() {
		g_not_touch = false;

		if (g_voice_player != null && g_voice_player.isPlaying()) {
			g_voice_player.stop();
		}

		g_scenario_count++;

		scenario();
	}

	private void scenario() {

		// Past the last entry nothing runs, so the scene stays as it is until a command has
		// switched scenes.
		if (g_scenario_count <= g_scenario_max) {
			final Map dc = (Map) g_scenario.get(g_scenario_count);

			String comm = (String) dc.get("command");

			Log.v("Comment", "TraningCommand" + comm);

			switch (StoryCommand.toCommand(comm)) {
			case TITLE_CALL:
				s_title_call(dc);
				break;
			case TITLE_REMOVE:
				s_title_remove();
				break;
			case TRANING_SCENE:
				s_traning_scene(dc);
				break;
			case FRONTEND:
				s_frontend(dc);
				break;
			case WAIT:
				s_wait(dc);
				break;
			// MESSAGE, TITLE_CALL and RANDOM_VOICE do not call next_scenario(); the story waits
			// for a tap after the text has been shown.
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
			case SET_CHARA:
				s_set_chara(dc);
				break;
			case BACKGROUND:
				s_set_background(dc);
				break;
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
			case REMOVE_DIALOG:
				s_remove_dialog();
				break;
			case BACKGROUND_SCROLL:
				s_background_scroll(dc);
				break;
			case VIBRATE:
				s_start_vibration(dc);
				break;
			case RESULT_SCENE:
				s_result_scene();
				break;
			case REMOVE_CHARA:
				s_remove_chara();
				break;
			case RANDOM_VOICE:
				s_random_voice(dc);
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
			case STAFF_ROLL:
				s_staff_roll(dc);
				break;
			case EXIT_TITLE:
				s_exit_title();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fades the full-screen sprite from "from" to "to" alpha over "duration" seconds (defaults 0,
	 * 1 and 1) on the tile chosen by "color" (default 1), blocking taps until the fade ends; a
	 * duration of 0 sets the final alpha at once.
	 */
	private void s_frontend(final Map dc) {

		g_not_touch = true;

		final int color = A_Plist.getInteger(dc, "color", 1);

		final AnimatedSprite sprite = (AnimatedSprite) getChildByTag(A_DF.STORY_FRONTEND);

		sprite.setCurrentTileIndex(color);

		final float duration = A_Plist.getFloat(dc, "duration", 1.0f);
		final float from = A_Plist.getFloat(dc, "from", 0.0f);
		final float to = A_Plist.getFloat(dc, "to", 1.0f);

		if (duration == 0) {

			sprite.setAlpha(to);

			next_scenario();

		}
		else {
			sprite.registerEntityModifier(new AlphaModifier(duration, from, to, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					g_not_touch = false;
					next_scenario();
				}
			}));
		}
	}

	private void s_message(final Map dc) {

		final String message = A_Plist.getString(dc, "message");

		// Read before set_text, which checks it to decide whether the mouth moves while the voice
		// plays.
		g_no_speak = A_Plist.getBoolean(dc, "no_speak");

		set_text(ui_message_text, message, true);
	}

	private void s_remove_dialog() {
		ui_message_window.setVisible(false);
		next_scenario();
	}

	/**
	 * Pauses the script for "interval" seconds (default 1) with taps blocked; the modifier is on
	 * the scene itself, and next_scenario() unblocks taps when it fires.
	 */
	private void s_wait(final Map dc) {

		g_not_touch = true;

		final float intervaltime = A_Plist.getFloat(dc, "interval", 1.0f);

		DelayModifier wait = new DelayModifier(intervaltime,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
						next_scenario();
					}
				});
		registerEntityModifier(wait);
	}

	/**
	 * Does not advance; the activity switches to the title on the UI thread.
	 */
	private void s_exit_title() {

		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				g_activity.goto_title();
			}
		});
	}

	/**
	 * The file name is trimmed and lowercased to match a raw resource name; the voice is only
	 * queued here and plays on the next message.
	 */
	private void s_load_voice(final Map dc) {
		final String voice_name = A_Plist.getString(dc, "filename").trim()
				.toLowerCase();

		set_voice_no(getBaseActivity().getResources().getIdentifier(voice_name, "raw",
				getBaseActivity().getPackageName()));

		next_scenario();
	}

	private void s_load_bgm(final Map dc) {
		final String bgm = A_Plist.getString(dc, "filename").toLowerCase();
		final int ch = A_Plist.getInteger(dc, "channel", 0);

		g_activity.set_bgm_no(ch,
				getBaseActivity().getResources().getIdentifier(bgm, "raw", getBaseActivity().getPackageName()));

		next_scenario();
	}

	/**
	 * Volume defaults to 0.1 and looping to on; a "repeat" value other than "true" turns looping
	 * off, and an empty "volume" keeps the default.
	 */
	private void s_bgm_start(final Map dc) {
		final String vol = A_Plist.getString(dc, "volume", null);
		final String rep = A_Plist.getString(dc, "repeat", null);
		final int ch = A_Plist.getInteger(dc, "channel", 0);

		float volume = 0.1f;
		boolean flg = true;

		if (vol != null) {
			if (vol.length() > 0) {
				volume = Float.parseFloat(vol);
			}
		}

		if (rep != null) {
			if (rep.equals("true")) {
				flg = true;
			} else {
				flg = false;
			}
		}

		g_activity.start_bgm(ch, volume, flg);

		next_scenario();
	}

	private void s_bgm_stop(final Map dc) {
		final int ch = A_Plist.getInteger(dc, "channel", 0);

		g_activity.stop_bgm(ch);

		next_scenario();
	}

	/**
	 * Moves the current background vertically from its present Y to 0 over "duration" seconds with
	 * X held fixed; e.g. a bottom-aligned background 1600 px tall on a 1136 px screen starts at Y
	 * = -464 and slides down until its top edge reaches the top of the screen.
	 */
	private void s_background_scroll(final Map dc) {

		g_not_touch = true;

		final float sec = A_Plist.getFloat(dc, "duration", 1.0f);

		final Sprite sprite = (Sprite) back_layer.getChildByTag(A_DF.STORY_BACKGROUND);

		sprite.registerEntityModifier(new MoveModifier(sec, sprite.getX(),
				sprite.getX(), sprite.getY(), 0, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							final IModifier<IEntity> pModifier,
							final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							final IModifier<IEntity> pEntityModifier,
							final IEntity pEntity) {

						g_not_touch = false;
						next_scenario();
					}
				}));
	}

	/**
	 * Looks for the episode after g_scenario_no whose enabled column is -1; if found, it sets
	 * enabled to 0, updates the episode_category row for "release" and shows a dialog whose OK
	 * button advances, otherwise it advances at once. g_scenario_no set here is the index that
	 * CLEAR_BONUS and SCENARIO_CLEAR use.
	 */
	private void s_next_scenario_title(final Map dc) {

		g_scenario_no = A_Plist.getInteger(dc, "scenario_no",
				0);

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor c = db.query("episode", new String[] { "clear", "title" },
				"enabled = -1 and total_index = " + (g_scenario_no + 1), null,
				null, null, null);

		c.moveToFirst();

		// The title is read before the cursor is closed, because it cannot be read afterwards.
		if (!c.isAfterLast()) {

			String title = c.getString(1);

			c.close();
			db.close();

			A_DB.execute_sql(
					getBaseActivity(),
					"update episode set enabled = 0 where total_index = "
							+ (g_scenario_no + 1));

			tiny_alert_dialog(
					getBaseActivity().getString(R.string.add_episode),
					title);

			final int release = A_Plist.getInteger(dc,
					"release", 0);

			A_DB.execute_sql(getBaseActivity(),
					"update episode_category set addon = 0 where category_index = "
							+ release);
		} else {
			c.close();
			db.close();

			next_scenario();
		}
	}

	/**
	 * Shows the bonus dialog only while the episode's clear column is still -1; since
	 * SCENARIO_CLEAR sets it to 0, a CLEAR_BONUS placed after SCENARIO_CLEAR for the same episode
	 * finds no row and just advances.
	 */
	private void s_clear_bonus() {

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		Cursor c = db.query("episode", new String[] { "clear" },
				"clear=-1 and total_index = " + g_scenario_no, null, null,
				null, null);

		c.moveToFirst();

		if (!c.isAfterLast()) {

			tiny_alert_dialog(
					getBaseActivity().getString(R.string.voice_bonus_title),
					getBaseActivity().getString(R.string.voice_bonus));

			c.close();
			db.close();

		} else {

			c.close();
			db.close();

			next_scenario();
		}
	}

	private void s_scenario_clear() {

		A_DB.execute_sql(getBaseActivity(),
				"update episode set clear = 0 where total_index = "
						+ g_scenario_no);

		next_scenario();
	}

	/**
	 * Builds and shows the dialog on the UI thread; it cannot be cancelled, so the script resumes
	 * only through the OK button's next_scenario().
	 */
	private void tiny_alert_dialog(final String title, final String msg) {
		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final View view = LayoutInflater.from(getBaseActivity())
						.inflate(R.layout.tiny_dialog_text, null);

				final TextView text_view = (TextView) view
						.findViewById(R.id.tiny_text);

				final AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
						.setIcon(R.drawable.icon)
						.setTitle(title)
						.setView(view)
						.setCancelable(false)
						.setPositiveButton(
								getBaseActivity().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										next_scenario();
									}
								}).create();

				text_view.setText(msg);

				alertDialog.show();
			}
		});
	}

	/**
	 * Shows message in target as a typewriter reveal, one more character every 0.1 s, starting
	 * after the substituted name when a placeholder is present; flg decides whether the message
	 * window is shown. Any queued voice is played here and the mouth animates unless the entry set
	 * no_speak.
	 */
	public void set_text(final Text target, final String message,
			final boolean flg) {

		g_skip_flg = true;

		String str = message;

		int startpoint = 0;

		// "####" = character name, "%%%%" = line break, "$$$$" = user name
		if (str.indexOf("####") != -1) {
			str = str.replace("####", g_chara_name);
			// When both placeholders appear, the "$$$$" branch runs last, so the reveal starts
			// after the user name's length.
			startpoint = g_chara_name.length();
		}
		if (str.indexOf("%%%%") != -1) {
			str = str.replace("%%%%", "\n");
		}

		if (str.indexOf("$$$$") != -1) {
			str = str.replace("$$$$", g_user_name);
			startpoint = g_user_name.length();
		}

		ui_message_window.setVisible(flg);

		if (character != null) {
			character.stop_speak_mouth();
		}

		if (story_voice_no > -1) {
			speak_voice(g_voice_player, story_voice_no, true);

			// isPlaying is checked so the mouth does not move when loading failed and nothing
			// started.
			if (character != null && !g_no_speak && g_voice_player.isPlaying()) {
				character.start_speak_mouth();
			}

			story_voice_no = -1;
		}

		final int start_count = startpoint;

		final String text = str;

		target.setText("");
		target.setVisible(true);

		if (txt_timer == null) {
			txt_timer = new TimerHandler(0.1f, true, new ITimerCallback() {
				int count = start_count;

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					// Reveals while count is at most the text length; e.g. "abc" from 0 shows "",
					// "a", "ab", "abc" on four ticks, and the fifth tick prints the full text,
					// clears g_skip_flg and removes the timer. A tap that clears g_skip_flg jumps
					// straight to that last branch.
					if (text.length() > count - 1 && g_skip_flg) {

						target.setText(text.substring(0, count));

						count++;

					} else {

						target.setText(text);
						g_skip_flg = false;

						unregisterUpdateHandler(txt_timer);
						txt_timer = null;

					}
				}
			});
			registerUpdateHandler(txt_timer);
		}
	}

	public void message_remove() {
		ui_message_window.setVisible(false);
	}

	public void set_voice_no(final int no) {
		story_voice_no = no;
	}

	/**
	 * Uses the same typewriter as messages, but leaves the message window hidden and waits for a
	 * tap to advance.
	 */
	private void s_title_call(final Map dc) {

		final String title = A_Plist.getString(dc, "title");

		final Text target = (Text) getChildByTag(A_DF.STORY_TITLE);

		set_text(target, title, false);
	}

	private void s_title_remove() {
		final Text title = (Text) getChildByTag(A_DF.STORY_TITLE);

		title.setText("");
		title.setVisible(false);

		next_scenario();
	}

	/**
	 * Each iExp handler changes one facial part on the current character and then advances; they
	 * expect a SET_CHARA to have run first, since they use character without a null check.
	 */
	private void s_iexp_eye_normal() {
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

	private void s_blink_eye() {
		character.start_blink_eye();

		next_scenario();
	}

	/**
	 * Picks the character plist from the entry, or else from the saved costume_type (0, 1, 2; any
	 * other value uses the same file as 0), replaces any current character by tag after stopping
	 * its voice, and builds the new body at 1.25 times the sprite size scaled by base_per before
	 * loading its parts.
	 */
	private void s_set_chara(final Map dc) {
		g_not_touch = true;

		String plist_file = A_Plist.getString(dc, "plist", null);

		if (plist_file == null) {

			int costume_type = A_Data.loadIntData(getBaseActivity(),
					"costume_type", 0);

			switch (costume_type) {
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

		Map chara_dic = A_Plist.read_plist(getBaseActivity(),
				plist_file, false);

		String body_image = A_Plist.getString(chara_dic, "body_image").trim()
				.toLowerCase();

		character = (StoryChara) chara_layer.getChildByTag(A_DF.STORY_CHARA_BODY);

		if (character != null) {

			if (g_voice_player != null && g_voice_player.isPlaying()) {
				g_voice_player.stop();
			}

			character.getParent().detachChild(character);
		}

		Sprite sprite = getBaseActivity().getResourceUtil().getSprite(body_image);

		character = new StoryChara(0, 0, sprite.getWidth() * 1.25f, sprite.getHeight() * 1.25f,
				sprite.getTextureRegion(), sprite.getVertexBufferObject());

		character.setScaleCenter(0, 0);
		character.setScale(base_per);

		character.setTag(A_DF.STORY_CHARA_BODY);

		chara_layer.attachChild(character);

		character.init_chara_parts(getBaseActivity(), plist_file);

		g_not_touch = false;

		next_scenario();
	}

	/**
	 * Only saves the costume choice; it takes effect at the next SET_CHARA that has no "plist"
	 * key.
	 */
	private void s_use_costume(final Map dc) {

		int costume_no = A_Plist.getInteger(dc, "costume_no",
				0);

		A_Data.saveBooleanData(getBaseActivity(), "use_costume", true);

		A_Data.saveIntData(getBaseActivity(), "costume_type", costume_no);

		next_scenario();
	}

	private void s_remove_chara() {

		if (character != null) {

			if (g_voice_player != null && g_voice_player.isPlaying()) {
				g_voice_player.stop();
			}

			character.getParent().detachChild(character);
		}

		next_scenario();
	}

	private void s_set_background(final Map dc) {
		final String filename = A_Plist.getString(dc, "filename").trim()
				.toLowerCase();
		final boolean bottom = A_Plist.getBoolean(dc, "bottom");

		set_background(filename, bottom);

		next_scenario();
	}

	/**
	 * Ends the story here: the touch listener is removed and the voice player released so no tap
	 * can advance, the optional plist and course number are saved, and the activity switches scene
	 * on the UI thread, choosing its method by "mode".
	 */
	private void s_traning_scene(final Map dc) {

		this.setOnSceneTouchListener(null);

		stop_all();

		final String plist = A_Plist.getString(dc, "plist");
		final int course_no = A_Plist.getInteger(dc, "course_no",
				-1);

		if (plist != null) {
			A_Data.saveStringData(getBaseActivity(), "traning_scenario", plist);
		}

		// A negative or missing course_no leaves the saved value unchanged.
		if (course_no > -1) {
			A_Data.saveIntData(getBaseActivity(), "traning_course_no",
					course_no);
		}

		final String mode = A_Plist.getString(dc, "mode", null);
		
		if (mode != null) {
			if (mode.equals("tutlial")) {
				
				getBaseActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final MainActivity activity = (MainActivity) getBaseActivity();
						activity.s_tutlial_scene();
					}
				});
				
			} else {
				getBaseActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final MainActivity activity = (MainActivity) getBaseActivity();
						activity.s_traning_scene();
					}
				});
			}
		} else {
			getBaseActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final MainActivity activity = (MainActivity) getBaseActivity();
					activity.s_traning_scene();
				}
			});
		}
	}

	/**
	 * Releases the voice player, then on the UI thread saves "failed" as false before switching to
	 * the result scene.
	 */
	private void s_result_scene() {

		stop_all();

		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				A_Data.saveBooleanData(getBaseActivity(), "failed", false);

				final MainActivity activity = (MainActivity) getBaseActivity();
				activity.s_result_scene();
			}
		});
	}

	/**
	 * Picks a voice entry: type0 if given, replaced half the time by type1 (rand 0..99 below 50),
	 * and "start" when neither key is present or no pick was made. In the returned array, index 0
	 * is the text, 1 the raw resource name and 3 to 6 the eyebrow, eye, cheek and mouth parts; an
	 * empty index 3 leaves the face unchanged.
	 */
	private void s_random_voice(final Map dc) {

		String[] array_voice = null;

		final String type0 = A_Plist.getString(dc, "type0", null);
		final String type1 = A_Plist.getString(dc, "type1", null);

		if (type0 == null && type1 == null) {
			array_voice = Get_Voice.get_random_voice(getBaseActivity(), "start");
		} else {
			if (type0 != null) {
				array_voice = Get_Voice.get_random_voice(getBaseActivity(), type0);
			}

			if (type1 != null) {
				final Random rnd = new Random();

				int rand = rnd.nextInt(100);

				final int prob = 50;

				if (rand < prob) {

					array_voice = Get_Voice.get_random_voice(getBaseActivity(), type1);
				}
			}

			if (array_voice == null) {
				array_voice = Get_Voice.get_random_voice(getBaseActivity(), "start");
			}
		}

		if (!array_voice[3].equals("")) {

			character.set_eyebrow(array_voice[3]);
			character.set_eye(array_voice[4]);
			character.set_cheek(array_voice[5]);
			character.set_mouth(array_voice[6]);

			// Blinking starts only for the normal eye part.
			if (array_voice[4].equals("eyeNormal1")) {
				character.start_blink_eye();
			}
		}

		set_voice_no(getBaseActivity().getResources().getIdentifier(array_voice[1], "raw",
				getBaseActivity().getPackageName()));

		set_text(ui_message_text, array_voice[0], true);
	}

	/**
	 * Attaches every staff image just below the screen, centred horizontally, tagged 10000 +
	 * index. A 4 s timer scrolls one per tick; after the last scrolling one, the final image is
	 * handed to add_creative_freaks. E.g. with 5 images, ticks 1 to 4 scroll images 0 to 3 and
	 * tick 5 brings in image 4; with a single image the first tick goes straight to it.
	 */
	private void s_staff_roll(final Map dc) {

		g_not_touch = true;

		final ArrayList<String> filename = A_Plist.getArray(dc, "staff_file");
		
		final int max_count = filename.size() - 2;
		
		for (int i = 0; i < filename.size(); i++ ) {
			
			final Sprite staff_sprite = getBaseActivity().getResourceUtil().getSprite(filename.get(i));
			
			staff_sprite.setScaleCenter(0, 0);
			staff_sprite.setScale(base_per);
			
			staff_sprite.setX((MainActivity.camera_width - staff_sprite.getWidthScaled()) / 2);
			staff_sprite.setY(MainActivity.camera_height);
			
			staff_sprite.setTag(i + 10000);
			chara_layer.attachChild(staff_sprite);
		}
		
		// every sprite except the last one scrolls past; the last one stops in the centre
		final TimerHandler timer = new TimerHandler(4.0f, true, new ITimerCallback() {
			int count = 0;
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				if (count > max_count) {
					unregisterUpdateHandler(pTimerHandler);
					add_creative_freaks(count);
				} else {
					add_staff(count);
					count++;
				}
				
			}
		});
		
		registerUpdateHandler(timer);
		
	}
	
	/**
	 * Moves the sprite from below the screen to just above the top over 8 s, so with 4 s between
	 * starts about two are on screen at once.
	 */
	private void add_staff(final int index) {
		
		final Sprite staff_sprite = (Sprite) chara_layer.getChildByTag(index + 10000);
		
		staff_sprite.registerEntityModifier(new MoveModifier(8.0f, 
				staff_sprite.getX(), 
				staff_sprite.getX(), 
				staff_sprite.getY(), 
				-(staff_sprite.getHeightScaled())));
		
	}
	
	/**
	 * Waits 6 s so the last scrolling image can clear, then slides this one up to the vertical
	 * centre over 4 s and advances the script, which also ends the tap block set by s_staff_roll.
	 */
	private void add_creative_freaks(final int index) {
		
		final Sprite staff_sprite = (Sprite) chara_layer.getChildByTag(index + 10000);
		
		SequenceEntityModifier mod = new SequenceEntityModifier(
				new DelayModifier(6.0f),
				new MoveModifier(4.0f, 
						staff_sprite.getX(), 
						staff_sprite.getX(), 
						staff_sprite.getY(),
						(MainActivity.camera_height - staff_sprite.getHeightScaled()) / 2,
						new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
							}
							
							@Override
							public void onModifierFinished(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								
								next_scenario();
							}
						}));

		staff_sprite.registerEntityModifier(mod);
		
	}

	/**
	 * The "time" value (default 1000 ms) drives both the device vibration and the on-screen shake.
	 */
	private void s_start_vibration(final Map dc) {

		final int time = A_Plist.getInteger(dc, "time",
				1000);
		
		vibration(time);
		
		vibrate_frame(time);
	}
	
	private void vibration(final long millsec) {

		final Vibrator android_vibrator = (Vibrator) getBaseActivity()
				.getSystemService(Context.VIBRATOR_SERVICE);

		// Pattern is off/on/off in milliseconds: no delay, then millsec ms on. Repeat index -1
		// plays it once.
		long[] pattern = new long[3];
		pattern[1] = millsec;

		android_vibrator.vibrate(pattern, -1);
	}

	/**
	 * Shakes for about time / 100 ticks of 0.1 s; e.g. 1000 ms gives 10 offset ticks, and the 11th
	 * tick restores the layers. next_scenario() is called right away, so the shake runs alongside
	 * the following commands.
	 */
	private void vibrate_frame(final long time) {
		
		final int max_count = (int) (time * 0.01f);

		final ITimerCallback callback = new ITimerCallback() {
			int count = 0;

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				count++;

				if (count > max_count) {
					unregisterUpdateHandler(pTimerHandler);
					vibrate_finish();
				} else {
					vibrate_frame();
				}

			}
		};

		final TimerHandler vibrator_timer = new TimerHandler(0.1f, true,
				callback);
		
		registerUpdateHandler(vibrator_timer);
		
		next_scenario();
		
	}

	/**
	 * The same random offset goes to all three layers, so they move together; each axis gets
	 * (randVal(30) + 15) * base_per, a value from -15 to 44 before scaling.
	 */
	private void vibrate_frame() {

		final float vx = (randVal(30) + 15) * base_per;
		final float vy = (randVal(30) + 15) * base_per;
		
		chara_layer.setX(vx);
		chara_layer.setY(vy);
		
		back_layer.setX(vx);
		back_layer.setY(vy);
		
		AnimatedSprite front = (AnimatedSprite) getChildByTag(A_DF.STORY_FRONTEND);
		front.setX(vx);
		front.setY(vy);

	}

	/**
	 * Puts every shaken layer back at the origin, the position they had before the shake.
	 */
	private void vibrate_finish() {
		
		chara_layer.setX(0);
		chara_layer.setY(0);
		
		back_layer.setX(0);
		back_layer.setY(0);
		
		AnimatedSprite front = (AnimatedSprite) getChildByTag(A_DF.STORY_FRONTEND);
		front.setX(0);
		front.setY(0);
	}

	/**
	 * Returns a whole number from -range to range - 1, because nextInt(range * 2) yields 0 to 2 *
	 * range - 1 before the shift.
	 */
	private float randVal(final int range) {
		
		Random rnd = new Random();
		
		float val = rnd.nextInt(range * 2);

		val = val - range;

		return val;
	}

	/**
	 * Acts only on finger-up, at least 500 ms after the last advance and when taps are not
	 * blocked. A tap during a typewriter reveal only clears g_skip_flg so the full text shows and
	 * does not restart the 500 ms window; the next tap advances. It returns false, so the event is
	 * not marked as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

		if(System.currentTimeMillis() - touch_bak_time >= 500){
			if (!g_not_touch) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pSceneTouchEvent.getMotionEvent().getY();

					if (g_skip_flg) {
						g_skip_flg = false;
					} else {
						next_scenario();
						touch_bak_time = System.currentTimeMillis();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Time of the last tap that advanced the script, in ms; it starts at 0 so the first tap is
	 * never held back.
	 */
	private long touch_bak_time = 0;
	
	/**
	 * Runs on the UI thread because it calls into the activity rather than the engine scene graph.
	 */
	private void init_start() {

		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final MainActivity activity = (MainActivity) getBaseActivity();
				activity.disappear_frontend();
			}
		});
	}

	/**
	 * Stories numbered below 2, or a missing story_no (-1), always play at full volume; later
	 * stories are muted unless A_DB reports the voice as purchased.
	 */
	private void set_volume() {

		int story_no = A_Data.loadIntData(getBaseActivity(), "story_no", -1);

		if (story_no < 2) {
			g_max_voice_volume = 1.0f;
		} else {
			boolean flg = A_DB
					.check_voice_purchase(getBaseActivity(), story_no);

			if (flg) {
				g_max_voice_volume = 1.0f;
			} else {
				g_max_voice_volume = 0.0f;
			}
		}
	}
	
}
