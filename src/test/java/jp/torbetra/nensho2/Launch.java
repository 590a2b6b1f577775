/*
 * Helpers shared by the screen tests: they build activities with Robolectric, follow the intent
 * each screen starts, run the main looper for a given time, and read or write the app's SQLite
 * database through A_DB's helper. Navigation chains: title runs the splash and returns
 * TitleActivity, next and started turn the last started intent into the next activity, and
 * open_profile and episode go on from the title. Each database call opens and closes its own
 * database. sql calls A_DB.check_db first, which q does not, so q relies on an earlier setup
 * having created mDbHelper.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app the way its host does and follows it from screen to screen.
 */
final class Launch {

	/**
	 * Only static helpers; never instantiated.
	 */
	private Launch() {
	}

	/** Lets the main looper (animations, the engine's ticks, sounds) run for the given time. */
	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Launches LogoActivity, runs its splash and opens the title screen it asks for. */
	static TitleActivity title() {
		// The host's media player: every sound plays for the 0.3 s the shipped silent files last.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Four seconds of looper time for the splash before the title intent is looked for, then
		// 2.5 s for the title itself.
		idle(4000);
		TitleActivity title = next(logo, TitleActivity.class);
		idle(2500);
		return title;
	}

	/** Builds the activity that {@code from} started last, as the host would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return started(from, cls).get();
	}

	/** As next, keeping the controller (pause, resume). */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		// Takes the next started intent recorded for from and fails unless it names cls; building
		// from that intent passes its extras on.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Title's profile button → ProfileView. */
	static ProfileView open_profile(TitleActivity title) {
		title.findViewById(R.id.profile_button).performClick();
		ProfileView p = next(title, ProfileView.class);
		idle(100);
		return p;
	}

	/** Opens episode {@code index} from the title screen's start button and starts it. */
	static ActivityController<MainActivity> episode(TitleActivity title, int index) {
		title.findViewById(R.id.start_button).performClick();
		EpisodeView view = next(title, EpisodeView.class);
		ListView list = (ListView) view.findViewById(R.id.episode_view);
		// The first click opens the only category, the second the episode at index within it, and
		// the dialog's positive button starts it.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, index, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		return started(view, MainActivity.class);
	}

	/** The engine's current scene, by class name. */
	static String scene(MainActivity main) {
		return main.getEngine().getScene().getClass().getSimpleName();
	}

	/** A tap on the engine's view. */
	static void tap(MainActivity main) {
		touch(main, 100, 100);
	}

	static void touch(MainActivity main, float x, float y) {
		View view = main.findViewById(R.id.renderview);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and place, so the view receives a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The button on screen with the given text. */
	static Button button(Activity a, String label) {
		// Only the window's touchable views are searched; when no button has the text, the test
		// fails with the label as its message.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
				return (Button) v;
			}
		}
		throw new AssertionError(label);
	}

	/** Writes to the app's database. */
	static void sql(String sql, Object... args) {
		A_DB.check_db(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	/** The first column of the query's first row, or null. */
	static String q(String sql, String... args) {
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		// Returns null when the query has no rows; otherwise the first column is read as text.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	/** Stores a profile value (profile_data row), as ProfileView's dialogs do. */
	static void profile(String name, String value) {
		// Only updates existing rows, so a name with no profile_data row is not added.
		sql("update profile_data set profile_value = ? where profile_name = ?", value, name);
	}

	/** A complete profile (name, age, weight), which opens the title screen's routes. */
	static void full_profile() {
		// Name, age and weight are what ProfileView needs before it enables its Home button.
		profile("user_name", "Aki");
		profile("user_age", "30");
		profile("user_weight", "60");
	}
}
