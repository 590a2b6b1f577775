/*
 * Runs MainActivity in Robolectric and checks, through the engine's current scene, how the screen
 * starts and how Back, pause, resume and battery broadcasts act on it. Each test first goes
 * through Launch.title. It then reaches the engine screen in one of three ways: directly, through
 * an episode, or through the intent TimerAlarmService starts. header, charging_mark and the
 * battery text read HUD entities by tag, going through the scene's ui_base field by reflection.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.KeyEvent;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine screen as scene host: its first scene, Back, pause and battery. StoryScene's clock
 * (System.currentTimeMillis) is made to follow the host's looper clock, so idling is time
 * between taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.torbetra.nensho2.StoryScene")
public class MainActivityTest {

	@Test
	public void with_nothing_pending_the_logo_speaks_and_returns_to_the_title() {
		Launch.title();
		// the host brings the engine screen back with no story, alarm or saved run pending
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("LogoScene", Launch.scene(main));
		back(main);
		// On the logo scene Back shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Launch.idle(3000); // voice (0.3 s), then a 2 s fade
		Launch.next(main, TitleActivity.class);
		// a voice that cannot be read: the cover fades out and back in, then the title
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Launch.idle(4500);
		Launch.next(main, TitleActivity.class);
	}

	@Test
	public void back_in_a_story_asks_before_returning_to_the_title() {
		Launch.full_profile();
		MainActivity main = Launch.episode(Launch.title(), 0).get();
		back(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.nensho_dialog_title_return), shadowOf(dialog).getMessage());
		back(main); // one dialog at a time
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// The negative button closes the dialog and leaves the story scene running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.idle(100);
		assertFalse(dialog.isShowing());
		assertEquals("StoryScene", Launch.scene(main));

		back(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
		Launch.next(main, TitleActivity.class);
		// Leaving through the dialog clears story_scenario in A_Data.
		assertEquals("", A_Data.loadStringData(main, "story_scenario"));
	}

	@Test
	public void a_pause_ends_the_story() {
		Launch.full_profile();
		ActivityController<MainActivity> controller = Launch.episode(Launch.title(), 0);
		// A pause during a story releases the wake lock, finishes the activity and clears the
		// scenario; the true default shows that Now_Traning was written as false.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(controller.get().isFinishing());
		assertEquals("", A_Data.loadStringData(controller.get(), "story_scenario"));
		assertFalse(A_Data.loadBooleanData(controller.get(), "Now_Traning", true));
	}

	@Test
	public void alarm_start_greets_then_runs_and_feeds_the_battery_to_the_run() {
		Launch.full_profile();
		Launch.title();
		Calendar now = Calendar.getInstance();
		now.add(Calendar.SECOND, 30); // the nearest whole minute is within 30 s of now
		// As DataLayerTest shows, a stored "0" reads as true.
		Launch.profile("alarm_flg", "0");
		// The time is written as hour:minute without zero padding, so 7:05 becomes "7:5".
		Launch.profile("alarm_time", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
		// startCommand gets flags 0 and start id 1, and the intent the service then starts opens
		// MainActivity.
		Service service = Robolectric.buildService(TimerAlarmService.class).create().startCommand(0, 1).get();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(service).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		assertEquals("StoryScene", Launch.scene(main));
		assertEquals("alarm_start", A_Data.loadStringData(main, "story_scenario"));
		// Two rounds of idling and tapping step through the greeting until the run scene starts.
		Launch.idle(2000);
		Launch.tap(main); // title_call
		Launch.idle(2000);
		Launch.tap(main); // a start voice line
		Launch.idle(100);
		assertEquals("TraningScene", Launch.scene(main));

		// plugged 0 hides the charging mark, and USB power shows it.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("plugged", 0);
		main.sendBroadcast(battery);
		Launch.idle(100);
		assertFalse(charging_mark(main).isVisible());
		main.sendBroadcast(battery.putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
		Launch.idle(100);
		assertTrue(charging_mark(main).isVisible());
		// putExtra changes the same Intent, so level 100 and plugged 0 replace the earlier values.
		main.sendBroadcast(battery.putExtra("level", 100).putExtra("plugged", 0));
		Launch.idle(100);
		Object battery_text = ReflectionHelpers.getField(header(main).getChildByTag(8003), "mText");
		assertEquals("Battery:\u3000100%", battery_text.toString());

		// During the run, Back shows no dialog.
		back(main);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Unlike a story, the alarm run is not finished by a pause: the wake lock is dropped,
		// alarm_start is cleared and onPause is set, and resume clears onPause while the run scene
		// stays.
		controller.pause();
		assertFalse(main.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(A_Data.loadBooleanData(main, "alarm_start", true));
		assertTrue(A_Data.loadBooleanData(main, "onPause", false));
		controller.resume();
		assertFalse(A_Data.loadBooleanData(main, "onPause", true));
		assertEquals("TraningScene", Launch.scene(main));
	}

	/** The run HUD's charging mark (header 8015, mark 8035). */
	private static Entity charging_mark(MainActivity main) {
		return (Entity) header(main).getChildByTag(8035);
	}

	private static Entity header(MainActivity main) {
		// ui_base is a field of the current scene read by reflection; the header is its child
		// tagged 8015.
		Entity hud = ReflectionHelpers.getField(main.getEngine().getScene(), "ui_base");
		return (Entity) hud.getChildByTag(8015);
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
