/*
 * Drives training runs into the result scene under Robolectric and checks what that scene records
 * and shows: the run's row in traning_timestamp, the points dialogs and the episode they unlock, a
 * tweet sent with a stored token, and a free run's logged mode. Each test first calls server(),
 * which points A_Twitter.api_url at a local TwitterServer and seeds 99 earlier points. It then
 * calls quit_after, which starts a run through TraningSceneTest.start, feeds strides, idles and
 * quits the run from the settings dialog. The dialogs are then pressed one after another, since
 * each OK leads to the next.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import twitter.TwitterServer;

import static jp.torbetra.nensho2.Launch.q;
import static jp.torbetra.nensho2.TraningSceneTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result of a training run that the user quits (the way there: TraningSceneTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.torbetra.nensho2")
public class ResultSceneTest {

	@Test
	@Config(qualifiers = "de-rDE")
	public void result_is_logged_points_unlock_an_episode_and_tap_returns_to_title() throws Exception {
		// try-with-resources closes the server even when an assertion fails, so the next test can
		// open its own.
		try (TwitterServer server = server()) {
			// German: decimals with a comma
			MainActivity main = quit_after(10000, 0);
			// Under the de-DE qualifier the stored distance still reads 0.0 with a point, so the
			// value reaches the database without locale formatting.
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + " 0 0.0",
					q("select time_group || ' ' || traning_mode || ' ' || traning_distance from traning_timestamp"));
			int time = Integer.parseInt(q("select traning_time from traning_timestamp"));
			// A delta of 1 accepts 10 to 12 seconds for the 10 s idle.
			assertEquals(11, time, 1);
			// at 7 km/h (6.4 METs)
			assertEquals(time * 1.05 * 64 * 6.4 / 3600, Double.parseDouble(q("select traning_cal from traning_timestamp")), 0.15);
			// SENSOR_SPEED of 1.944 m/s × 3.6 gives 7.0 km/h, the pace stored here.
			assertEquals(7, Double.parseDouble(q("select traning_pace from traning_timestamp")), 0.3);

			// a quit run shows "failed"; a tap goes on to the points (no token: no tweet)
			Launch.tap(main);
			// Earned 1Pt plus 0Pt for the tweet makes the total 1Pt; added to the 99 seeded points
			// it makes 100Pt, and the point_system row confirms the sum was saved.
			AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("1Pt", text(points, R.id.kakutoku_point));
			assertEquals("0Pt", text(points, R.id.tweet_point));
			assertEquals("1Pt", text(points, R.id.total_point));
			assertEquals("100Pt", text(points, R.id.all_point));
			assertEquals("100", q("select point from point_system where point_system = 0"));
			press(points);
			// 100 points unlock episode 2 (100), not episode 3 (200)
			assertEquals("0 -1", q("select group_concat(point_lock, ' ') from episode where episode_index > 0"));
			AlertDialog unlocked = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Episode 2", text(unlocked, R.id.tiny_text));
			press(unlocked);

			// A second tap on the result brings a last dialog; its OK finishes MainActivity and
			// starts TitleActivity.
			Launch.tap(main);
			press(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(main.isFinishing());
			assertEquals(TitleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// No token was stored, so no request reached the server.
			assertTrue(server.received.isEmpty());
		}
	}

	@Test
	public void tweet_is_posted_signed_with_the_stored_token() throws Exception {
		try (TwitterServer server = server()) {
			// The same token pair is registered with the server and written into the profile, so
			// the app signs with credentials the server knows; r.signed checks that.
			server.add_token("token-1", "secret-1");
			Launch.profile("token", "token-1");
			Launch.profile("token_secret", "secret-1");
			Launch.tap(quit_after(3000, 0));
			AlertDialog tweet = ShadowAlertDialog.getLatestAlertDialog();
			String status = ((EditText) tweet.findViewById(R.id.twitter_edittext)).getText().toString();
			// The tweet text comes prefilled; a run of about 3 s shows its clock as 00:00:0
			// followed by one digit.
			assertTrue(status, status.startsWith("I ran ") && status.contains(" m in 00:00:0"));
			press(tweet);
			// The post is sent off the test thread, so the test polls with a 5 s timeout instead
			// of checking at once.
			TwitterServer.Received r = server.received.poll(5, TimeUnit.SECONDS);
			assertNotNull(r);
			assertEquals("/1.1/statuses/update.json", r.path);
			assertTrue(r.signed);
			assertEquals(status, r.status);
		}
	}

	@Test
	public void free_run_is_logged_with_its_mode_and_laps() {
		// a 50 m lap (course units = m × 0.8)
		Launch.sql("update course_99 set point_length = point_length / 16, point_length_total = point_length_total / 16");
		Launch.sql("update course_info set distance = ? where course_index = ?", 50, 99);
		// Type 1 picks the free run; 30 s at 1.944 m/s is about 58 m, more than one 50 m lap.
		MainActivity main = quit_after(30000, 1);
		assertEquals("1", q("select traning_mode from traning_timestamp"));
		int time = A_Data.loadIntData(main, "total_time");
		// Distance is stored in km: seconds × m/s / 1000, e.g. 30 s × 1.944 / 1000 ≈ 0.058.
		assertEquals(time * SENSOR_SPEED / 1000, A_Data.loadFloatData(main, "distance"), 0.003);
	}

	/** Twitter's stand-in, and points from earlier runs (99). */
	private static TwitterServer server() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The server is built with the app's own consumer key and secret, so it can check
		// signatures the app makes.
		TwitterServer server = new TwitterServer(app.getString(R.string.consumer_key), app.getString(R.string.consumer_secret));
		// api_url is static, so every later request in this test goes to this server.
		A_Twitter.api_url = server.url();
		// Seeding 99 points is what lets one earned point reach the 100 that unlocks episode 2.
		Launch.sql("update point_system set point = ? where point_system = ?", 99, 0);
		return server;
	}

	/** A run (type 1: free) at 7 km/h for the given time, quit from the settings dialog. */
	private static MainActivity quit_after(long millis, int type) {
		MainActivity main = start(false, -1, type).get();
		// The strides come before the idle, so the sensor speed holds for the whole timed stretch.
		steps(260);
		Launch.idle(millis);
		click(settings(main).getWindow().getDecorView(), "Finish training");
		// OK on the confirmation that follows "Finish training".
		press(ShadowAlertDialog.getLatestAlertDialog());
		// 3 s lets the scene switch to ResultScene before the check.
		Launch.idle(3000);
		assertEquals("ResultScene", Launch.scene(main));
		return main;
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
