/*
 * Runs the training scene end to end under Robolectric: course runs that reach the goal, quitting,
 * timing out, suspending and resuming, speed from the accelerometer and from GPS fixes, and the
 * settings and volume dialogs. start() resets purchases, registers an accelerometer, fills the
 * profile, clears the first episode so training is offered, and makes the rival's breath sound
 * last long. course() then walks the training menu and waits out the 6 s countdown. steps() feeds
 * accelerometer strides and fix() feeds GPS locations; the app writes samples to
 * record_course_tmp, which speed() reads back. ResultSceneTest reuses start, steps, settings,
 * press, click and SENSOR_SPEED.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import purchase.IabHelper;

import static jp.torbetra.nensho2.Launch.q;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training run, from the title: training → course 1 (100 m) → start. The app's clock is the
 * wall clock; instrumenting its package makes that the looper's clock, so idling is running time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.torbetra.nensho2")
public class TraningSceneTest {

	/** 260 strides at ±20 m/s² fill all three sensor stages: 20 km/h × 0.35 (sensor position) = 1.94 m/s. */
	static final float SENSOR_SPEED = 20 / 3.6f * 0.35f;

	@Test
	public void run_reaches_goal_records_and_hands_to_story() {
		// runs on each of the four days before today: a streak bonus of 0.4
		Calendar day = Calendar.getInstance();
		// Four rows dated from yesterday back to four days ago; only time_group is set.
		for (int i = 0; i < 4; i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			Launch.sql("insert into traning_timestamp (time_group) values (?)", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
		}
		MainActivity main = start(false).get();
		TraningScene scene = (TraningScene) main.getEngine().getScene();
		steps(260);
		Launch.idle(3000);
		// After 3 s the recorded speed is SENSOR_SPEED, 20 / 3.6 × 0.35 ≈ 1.944 m/s.
		assertEquals(SENSOR_SPEED, speed(), 0.001);
		// the remaining distance is under 250 m from the start: the "cheer" cut-in played and ended
		assertFalse(scene.g_now_cut_in_appear);
		// the rival keeps her 2 m lead (course units = m × 0.8)
		assertTrue(scene.Chara[2].isVisible());
		assertEquals(1.6f, scene.Chara[2].course_total - scene.Chara[0].course_total, 0.01);
		// a tap below the animation strip brings a cut-in
		Launch.touch(main, 10, MainActivity.camera_height - 2);
		assertTrue(scene.g_now_cut_in_appear);
		// The loop idles in 1 s steps until the engine's scene changes, for at most 80 s; 100 m at
		// 1.944 m/s takes about 51 s.
		for (int i = 0; i < 80 && main.getEngine().getScene() == scene; i++) {
			Launch.idle(1000);
		}
		int time = A_Data.loadIntData(main, "total_time");
		// 100 / 1.944 ≈ 51 s, give or take 3.
		assertEquals(100 / SENSOR_SPEED, time, 3);
		// Distance is stored in km, so the 100 m course gives 0.1.
		assertEquals(0.1f, A_Data.loadFloatData(main, "distance"), 0.0001);
		// 7 km/h is 6.4 METs: 1.05 × 64 kg × 6.4 per hour
		float calory = A_Data.loadFloatData(main, "calory");
		// Worked: 51 s × 1.05 × 64 × 6.4 / 3600 ≈ 6.09 kcal.
		assertEquals(time * 1.05f * 64 * 6.4f / 3600, calory, 0.3);
		assertEquals(String.valueOf(time), q("select record_time from best_record where record_index = 0"));
		// record_course_0 keeps more than two rows per second of running, and its last clock below
		// equals the run's total time.
		assertTrue(Integer.parseInt(q("select count(*) from record_course_0")) > 2 * time);
		assertEquals(String.valueOf(time), q("select max(clock) from record_course_0"));
		// the run's story plays, then hands on to the result of a completed run
		assertEquals("traning_running_end", A_Data.loadStringData(main, "story_scenario"));
		// 2 s lets the end story hand on to the result.
		Launch.idle(2000);
		assertEquals("ResultScene", Launch.scene(main));
		AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
		// Both points are truncated to whole numbers: complete = calory × 0.5 and the streak bonus
		// = calory × 0.4, e.g. 6.09 kcal gives 3Pt and 2Pt.
		assertEquals((int) (calory * 0.5f) + "Pt", ((TextView) points.findViewById(R.id.complete_point)).getText().toString());
		assertEquals((int) (calory * 0.4f) + "Pt", ((TextView) points.findViewById(R.id.kinzoku_point)).getText().toString());

		// the next run on this course has the ghost, which replays the record while the player stands
		press(points);
		// OK on the points, a tap on the result and OK on its last dialog bring back the title.
		Launch.touch(main, 10, 10);
		press(ShadowAlertDialog.getLatestAlertDialog());
		// The same course again, with no time set and in course mode.
		MainActivity again = course(Launch.next(main, TitleActivity.class), -1, 0).get();
		TraningScene next = (TraningScene) again.getEngine().getScene();
		Launch.idle(3000);
		// Chara[1] is the ghost; no strides are sent, so the player stays at 0 while the ghost
		// runs at the recorded speed and gets more than 2 m (1.6 units) ahead within 3 s.
		assertTrue(next.Chara[1].isVisible());
		assertEquals(0, next.Chara[0].course_total, 0);
		assertEquals(SENSOR_SPEED, next.Chara[1].get_m_by_sec(), 0.001);
		assertTrue(next.Chara[1].course_total > 2 * 0.8f);
	}

	@Test
	public void quit_without_addon_fails_and_pause_stops_the_clock() {
		ActivityController<MainActivity> c = start(false);
		MainActivity main = c.get();
		steps(260);
		Launch.idle(4000);
		// The clock of the last recorded row, in seconds, before the pause.
		int before = Integer.parseInt(q("select max(clock) from record_course_tmp"));
		// Pausing the activity for 30 s of looper time must not advance the run's clock.
		c.pause();
		Launch.idle(30000);
		c.resume();
		Launch.idle(4000);
		// without the add-on: notices instead of the volume dialog and the music switch
		main.findViewById(R.id.volume_alert).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// No voice_seek means this is the notice, not the volume dialog.
		assertNull(notice.findViewById(R.id.voice_seek));
		press(notice);
		main.findViewById(R.id.switch_alert).performClick();
		// The music switch opens a different dialog from the volume notice.
		assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		press(ShadowAlertDialog.getLatestAlertDialog());
		// and the settings dialog without the add-on's switches
		AlertDialog settings = settings(main);
		assertNull(settings.findViewById(R.id.goast_button));
		click(settings.getWindow().getDecorView(), "Finish training");
		press(ShadowAlertDialog.getLatestAlertDialog());
		Launch.idle(3000);
		assertEquals("ResultScene", Launch.scene(main));
		// A quit run leaves no backup to resume.
		assertFalse(A_Data.loadBooleanData(main, "backup_data"));
		// 4 s more: the 30 s pause and the open dialog are not counted
		assertEquals(before + 4, Integer.parseInt(q("select traning_time from traning_timestamp")), 1);
	}

	@Test
	public void time_running_out_fails_the_run() {
		// A 1-minute limit in the course settings gives a 60 s run.
		MainActivity main = start(false, 1, 0).get();
		// 64 s covers the 60 s limit plus the switch to the result; no strides are sent.
		Launch.idle(64000);
		assertEquals("ResultScene", Launch.scene(main));
		// traning_time stores exactly the 60 s limit.
		assertEquals("60", q("select traning_time from traning_timestamp"));
	}

	@Test
	public void suspend_saves_run_and_title_resumes_it() {
		ActivityController<MainActivity> c = start(true);
		MainActivity main = c.get();
		steps(260);
		Launch.idle(5000);
		int before = Integer.parseInt(q("select max(clock) from record_course_tmp"));
		AlertDialog settings = settings(main);
		// The resume button and its confirmation save a backup and finish the activity.
		settings.findViewById(R.id.setting_resume).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(A_Data.loadBooleanData(main, "backup_data"));
		assertTrue(main.isFinishing());
		TitleActivity title = Launch.next(main, TitleActivity.class);
		// The old MainActivity is destroyed before the title starts the resumed run.
		c.pause().stop().destroy();
		Launch.idle(2500);
		title.findViewById(R.id.traning_button).performClick();
		// OK in the training button's dialog resumes the saved run.
		press(ShadowAlertDialog.getLatestAlertDialog());
		main = Launch.next(title, MainActivity.class);
		// 6 s covers the countdown of the resumed run.
		Launch.idle(6000);
		assertEquals("TraningScene", Launch.scene(main));
		steps(260);
		Launch.idle(3000);
		// a resumed run is not recorded for the ghost
		assertEquals("0", q("select count(*) from record_course_tmp"));
		click(settings(main).getWindow().getDecorView(), "Finish training");
		press(ShadowAlertDialog.getLatestAlertDialog());
		Launch.idle(3000);
		assertEquals("ResultScene", Launch.scene(main));
		// clock and distance go on from the saved run (3 to 4 s more)
		int time = A_Data.loadIntData(main, "total_time");
		// The saved clock plus the 3 s idle, with up to 2 s of slack.
		assertTrue(time >= before + 3 && time <= before + 5);
		// Distance in km is seconds × m/s / 1000, carried on from the saved run.
		assertEquals(time * SENSOR_SPEED / 1000, A_Data.loadFloatData(main, "distance"), 0.003);
	}

	@Test
	public void speed_from_sensor_and_gps_fixes() {
		// sensor_level 1 is the level at which the GPS fixes below take over the speed.
		Launch.profile("sensor_level", "1");
		MainActivity main = start(false).get();
		steps(260);
		Launch.idle(1000);
		assertEquals(SENSOR_SPEED, speed(), 0.001);
		// t is read once, so the fix times are exact offsets from it: +1000, +1500 and +2000 ms.
		long t = SystemClock.uptimeMillis();
		// The first fix is at the start point, 0 m north.
		fix(main, t, 0);
		Launch.idle(1000);
		// 3 m in 1 s: GPS speed (not above twice the sensor's)
		fix(main, t + 1000, 3);
		Launch.idle(1000);
		// 3 m over 1000 ms gives 3 m/s, within 0.05.
		assertEquals(3, speed(), 0.05);
		// a fix under a second after the last one is ignored
		fix(main, t + 1500, 33);
		Launch.idle(1000);
		assertEquals(3, speed(), 0.05);
		// 6 m/s is more than twice the sensor's speed: rejected, the sensor's speed is used
		fix(main, t + 2000, 9);
		Launch.idle(1000);
		assertEquals(SENSOR_SPEED, speed(), 0.001);
	}

	@Test
	public void settings_volume_and_music_with_addon() {
		MainActivity main = start(true).get();
		steps(260);
		Launch.idle(2000);
		// with the music app installed, the switch turns BGM off and opens it
		ResolveInfo music = new ResolveInfo();
		music.activityInfo = new ActivityInfo();
		music.activityInfo.packageName = "com.google.android.music";
		music.activityInfo.name = "com.android.music.activitymanagement.TopLevelActivity";
		// Registered for the MAIN/LAUNCHER intent, so the package manager returns the music app
		// for that query.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), music);
		main.findViewById(R.id.switch_alert).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog());
		// The switch turned BGM off before opening the app.
		assertFalse(A_Data.loadBooleanData(main, "bgm_flg", true));
		assertEquals("com.android.music.activitymanagement.TopLevelActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AlertDialog settings = settings(main);
		settings.findViewById(R.id.goast_button).performClick();
		// BGM was switched off for the music app: the toggle turns it back on
		settings.findViewById(R.id.bgm_button).performClick();
		settings.findViewById(R.id.voice_button).performClick();
		settings.findViewById(R.id.gps_button).performClick();
		SeekBar position = settings.findViewById(R.id.volume_seek);
		// sensor_position starts at 35, the 0.35 factor in SENSOR_SPEED.
		assertEquals(35, position.getProgress());
		position.setProgress(60);
		// setProgress alone stores nothing; calling onStopTrackingTouch as a finger lift would
		// saves 60 as sensor_position.
		shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
		assertFalse(A_Data.loadBooleanData(main, "traning_goast", true));
		assertTrue(A_Data.loadBooleanData(main, "bgm_flg", false));
		assertFalse(A_Data.loadBooleanData(main, "voice_flg", true));
		// gps_button moved sensor_level to 2.
		assertEquals("2", A_DB.read_profile(main, "sensor_level"));
		assertEquals("60", A_DB.read_profile(main, "sensor_position"));
		// the run waits while the dialog is open
		String rows = q("select count(*) from record_course_tmp");
		Launch.idle(2000);
		assertEquals(rows, q("select count(*) from record_course_tmp"));
		click(settings.getWindow().getDecorView(), "Close");
		// Three strides after closing give new rows, whose speed uses the new position factor of
		// 0.6.
		steps(3);
		Launch.idle(1000);
		assertNotEquals(rows, q("select count(*) from record_course_tmp"));
		// GPS level 2 above 1 m/s: the sensor's speed, now at position 60
		assertEquals(20 / 3.6f * 0.6f, speed(), 0.001);

		main.findViewById(R.id.volume_alert).performClick();
		AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) volume.findViewById(R.id.volume_seek)).setProgress(30);
		((SeekBar) volume.findViewById(R.id.voice_seek)).setProgress(80);
		press(volume);
		// OK stores progress / 100: 30 becomes 0.3 and 80 becomes 0.8.
		assertEquals(0.3f, A_Data.loadFloatData(main, "bgm_volume_0"), 0.001);
		assertEquals(0.8f, A_Data.loadFloatData(main, "voice_volume"), 0.001);
	}

	/** Title → training → running → course → course 1 → start; idles through the countdown. */
	static ActivityController<MainActivity> start(boolean addon) {
		// -1 minutes keeps the course's own time, and type 0 is a course run.
		return start(addon, -1, 0);
	}

	/** As start(addon), with the run's time set to the given minutes in the course settings; type 1 is a free run. */
	static ActivityController<MainActivity> start(boolean addon, int minutes, int type) {
		// testReset clears grants left from earlier tests; testGrant then adds the system_0
		// add-on.
		IabHelper.testReset();
		if (addon) {
			IabHelper.testGrant("system_0");
		}
		// The accelerometer has to exist before the app registers its listener, and steps() looks
		// up the same default sensor.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Launch.full_profile();
		// Marking episode 0 as cleared makes the title show the training button.
		Launch.sql("update episode set clear = ? where episode_index = ?", 0, 0);
		TitleActivity title = Launch.title();
		// The media info has to be set before the run starts its sounds.
		breath_loop();
		return course(title, minutes, type);
	}

	private static ActivityController<MainActivity> course(TitleActivity title, int minutes, int type) {
		title.findViewById(R.id.traning_button).performClick();
		TraningView menu = Launch.next(title, TraningView.class);
		ListView list = menu.findViewById(R.id.traning_view);
		list.performItemClick(null, 0, 0);
		// Item 0, then the run type; a course run picks one more item, 0, for course 1.
		list.performItemClick(null, type, 0);
		if (type == 0) {
			list.performItemClick(null, 0, 0);
		}
		// With minutes ≥ 0 the Set time dialog sets hour 0 and the given minutes, e.g. 1 gives a
		// 60 s limit.
		if (minutes >= 0) {
			click(menu.getWindow().getDecorView(), "Set time");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			TimePicker time = dialog.findViewById(R.id.dialog_timer);
			time.setCurrentHour(0);
			time.setCurrentMinute(minutes);
			press(dialog);
		}
		menu.findViewById(R.id.start_button).performClick();
		ActivityController<MainActivity> c = Launch.started(menu, MainActivity.class);
		// 6 s covers the countdown before the scene is checked.
		Launch.idle(6000);
		assertEquals("TraningScene", Launch.scene(c.get()));
		return c;
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Running strides: the accelerometer's y axis swings ±20 m/s². */
	static void steps(int n) {
		// This is the default accelerometer that start() registered; steps() needs start() to have
		// run first.
		Sensor accel = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < n; i++) {
			// Even events give +20 and odd ones -20 on y, with gravity on z.
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
					.setValues(new float[] { 0, (i % 2 == 0) ? 20 : -20, 9.8f }).build());
		}
	}

	/** A GPS fix stamped at time (the app's wall clock), north metres from the start. */
	private static void fix(Context con, long time, double north) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Dividing by 110950 turns metres into degrees of latitude, so 3 m north moves the fix
		// about 3 m from 35°.
		l.setLatitude(35 + north / 110950);
		l.setLongitude(139);
		l.setAccuracy(5);
		// setTime carries the app-clock stamp that the spacing of fixes is measured by.
		l.setTime(time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) con.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The player's last recorded speed (m/s). */
	private static float speed() {
		// The newest row by record_index holds the last speed.
		return Float.parseFloat(q("select m_by_sec from record_course_tmp order by record_index desc limit 1"));
	}

	static AlertDialog settings(MainActivity main) {
		main.findViewById(R.id.setting_alert).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Robolectric's player schedules a looping sound's next end twice on every pass, so a short
	 * loop piles up without bound: the rival's breath, which the app loops, plays an hour here.
	 */
	private static void breath_loop() {
		Context app = RuntimeEnvironment.getApplication();
		DataSource breath = DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.voice_breath));
		// Every other sound gets a 300 ms length; the breath gets 3,600,000 ms, one hour.
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(s.equals(breath) ? 3600000 : 300, 0));
	}

	/** The dialog's positive button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the click that was queued on the main looper.
		Launch.idle(0);
	}

	/**
	 * Searches depth-first for a Button whose text equals the given text, clicks the first match
	 * and returns performClick's result, or false when no match is found.
	 */
	static boolean click(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
