package jp.torbetra.nensho2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

	private Launch() {
	}

	/** The host's media player: every sound plays for the 0.3 s the shipped silent files last. */
	static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Lets the main looper (animations, the engine's ticks, sounds) run for the given time. */
	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Launches LogoActivity, runs its splash and opens the title screen it asks for. */
	static TitleActivity title() {
		host();
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		idle(4000);
		TitleActivity title = next(logo, TitleActivity.class);
		idle(2500);
		return title;
	}

	/** Builds the activity that {@code from} started last, as the host would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Stores a profile value (profile_data row), as ProfileView's dialogs do. */
	static void profile(String name, String value) {
		A_DB.check_db(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		db.execSQL("update profile_data set profile_value = ? where profile_name = ?", new Object[] { value, name });
		db.close();
	}

	/** A complete profile (name, age, weight), which opens the title screen's routes. */
	static void full_profile() {
		profile("user_name", "Aki");
		profile("user_age", "30");
		profile("user_weight", "60");
	}
}
