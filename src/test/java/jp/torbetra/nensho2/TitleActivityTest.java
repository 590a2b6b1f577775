/*
 * Exercises the title screen under Robolectric: the splash's setup work, which buttons show and
 * which screen each opens, the Back confirmation, and the database upgrade on start. started()
 * clicks a button and returns the short class name of the activity that click started, or null if
 * none was started. again() builds a fresh TitleActivity and idles 2.5 s so its splash finishes.
 * Tests change stored state (profile, cleared episode, backup flags, db_version) and then call
 * again(), so the change shows up on a new screen.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {

	private static String started(TitleActivity title, int button) {
		title.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only what this
		// click started.
		Intent intent = shadowOf(title).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** Another title screen, as every screen's return opens it. */
	private static TitleActivity again() {
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		// 2.5 s covers the splash before the title's buttons are checked.
		Launch.idle(2500);
		return title;
	}

	@Test
	public void splashSetsUpAndOpensTheTitle() {
		TitleActivity title = Launch.title();
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The splash copies the database and the font into the files dir; a non-empty font file
		// shows the copy finished.
		assertTrue(new File(files, "nensho_2.db").exists());
		assertTrue(new File(files, "font_normal.ttf").length() > 0);
		// The title's voice played once; later title screens stay silent.
		assertFalse(A_Data.loadBooleanData(title, "start_voice", true));
		assertEquals("", A_Data.loadStringData(title, "story_scenario"));
		assertTrue(title.findViewById(R.id.start_button).isClickable());
		assertEquals(1, ((ViewGroup) title.findViewById(R.id.ad_layout)).getChildCount());
		// The first Tracker log carries the app's screen name in its cd parameter.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("&cd=Android Nensho2"));
	}

	@Test
	public void withoutProfileOnlyTheProfileRouteIsOpen() {
		TitleActivity title = Launch.title();
		assertEquals(View.INVISIBLE, title.findViewById(R.id.traning_button).getVisibility());
		assertEquals(View.INVISIBLE, title.findViewById(R.id.collection_button).getVisibility());
		assertEquals(View.INVISIBLE, title.findViewById(R.id.app_store_button).getVisibility());
		// Without a profile, both the start button and the profile button lead to ProfileView.
		assertEquals(".ProfileView", started(title, R.id.start_button));
		assertEquals(".ProfileView", started(again(), R.id.profile_button));
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Launch.title();
		// The profile is filled after the first title exists; again() then shows a title that
		// reads it.
		Launch.full_profile();
		TitleActivity title = again();
		// Training and collection stay hidden until the first episode is cleared.
		assertEquals(View.INVISIBLE, title.findViewById(R.id.traning_button).getVisibility());
		assertEquals(View.VISIBLE, title.findViewById(R.id.app_store_button).getVisibility());
		// clear = 0 marks the first episode as cleared.
		A_DB.execute_sql(title, "update episode set clear = 0 where episode_index = 0");
		title = again();
		assertEquals(View.VISIBLE, title.findViewById(R.id.traning_button).getVisibility());
		assertEquals(".EpisodeView", started(title, R.id.start_button));
		assertEquals(".TraningView", started(again(), R.id.traning_button));
		// A suspended story: 取消 in the training button's dialog leaves the button working.
		A_Data.saveBooleanData(title, "backup_data", true);
		A_Data.saveBooleanData(title, "backup_story_mode", true);
		title = again();
		View training = title.findViewById(R.id.traning_button);
		training.performClick();
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle(100);
		assertTrue(training.isClickable()); // a tap reaches it again
		training.performClick();
		// A new dialog shows the second click was handled and not swallowed after the first
		// dialog.
		assertNotSame(cancelled, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(".CollectionView", started(again(), R.id.collection_button));
		assertEquals(".AddonView", started(again(), R.id.app_store_button));
		title = again();
		title.findViewById(R.id.buttonAdList).performClick();
		// The ad-list button logs callWebActivity under the AppC tag as its first entry.
		assertEquals("callWebActivity", ShadowLog.getLogsForTag("AppC").get(0).msg);
	}

	@Test
	public void backAsksBeforeQuitting() {
		TitleActivity title = Launch.title();
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button in the Back dialog keeps the activity open; the positive one below
		// finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle(100);
		assertFalse(title.isFinishing());
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
		assertTrue(title.isFinishing());
	}

	@Test
	public void oldDatabaseIsConvertedOnce() {
		Launch.title();
		// Setting db_no to 1 marks the stored database as old, so the next title setup upgrades
		// it.
		A_DB.execute_sql(RuntimeEnvironment.getApplication(), "update db_version set db_no = 1");
		again();
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		// One query reads the version and, through a subquery, the first add-on's description,
		// which must hold the converted text.
		Cursor c = db.rawQuery("select db_no, (select description from addon_2 where total_index = 0) from db_version", null);
		c.moveToFirst();
		// After the upgrade db_no reads 2.
		assertEquals(2, c.getInt(0));
		assertEquals("音楽再生機能、データセーブ機能など", c.getString(1));
		c.close();
		db.close();
	}
}
