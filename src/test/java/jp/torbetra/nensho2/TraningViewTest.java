/*
 * Drives the training menu of the app through Robolectric, starting from the title screen each
 * time, and checks both what is shown and what lands in A_Data preferences and the A_DB addon
 * table. Each test walks the menu by tapping rows of the one ListView whose header text changes
 * per level, then presses buttons or the Back key. The helpers idle the main looper after every
 * tap so that rows and dialogs exist before they are read. The costume tests use IabHelper's test
 * hooks to say which product the store owns.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import purchase.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training menu: categories, courses, settings per course, the costume dialog and the
 * start of a run.
 */
@RunWith(RobolectricTestRunner.class)
public class TraningViewTest {

	private TraningView view;

	@Before
	public void setUp() {
		// Clears any purchase a previous test granted, so costume 3 starts as not owned.
		IabHelper.testReset();
		Launch.full_profile();
		// Episode 0 cleared, as the story writes it (StorySceneTest tests the clearing itself).
		Launch.sql("update episode set clear = ? where episode_index = ?", 0, 0);
	}

	/** Categories, sub categories, courses (a locked one is ignored), free setting; Back steps back. */
	@Test
	public void pick_and_step_back() {
		open();
		assertEquals(view.getString(R.string.traning_select), title());
		click(0);
		assertEquals(view.getString(R.string.traning_mode), title());
		// The mode list has three rows: 0 opens the courses, 1 the free-run settings and 2 the
		// costume dialog, as the tests below use them.
		assertEquals(3, list().getCount());
		click(0);
		assertEquals(view.getString(R.string.traning_course), title());
		assertEquals("Course 1", text(row(0), R.id.title));
		assertEquals(view.getString(R.string.secret), text(row(1), R.id.title));
		// Tapping the locked row leaves the course list on screen.
		click(1);
		assertEquals(view.getString(R.string.traning_course), title());

		click(0);
		// These are the defaults before any setting is stored for the course.
		assertEquals("00 时 10 分", text(view, R.id.time_text));
		assertEquals("6 km/h", text(view, R.id.pace_text));
		back();
		assertEquals(view.getString(R.string.traning_course), title());
		back();
		assertEquals(view.getString(R.string.traning_mode), title());

		click(1);
		assertNotNull(view.findViewById(R.id.start_button));
		assertEquals("6 km/h", text(view, R.id.pace_text));
		back();
		assertEquals(view.getString(R.string.traning_mode), title());
		// The Back button on screen steps back one level too, like the Back key.
		Launch.button(view, "Back").performClick();
		assertEquals(view.getString(R.string.traning_select), title());
		back();
		// Back on the top level asks for confirmation; its positive button returns to the title.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(10);
		Launch.next(view, TitleActivity.class);
	}

	/** Time, pace and ghost are stored for the course and read back when it is chosen again. */
	@Test
	public void settings_per_course() {
		open();
		click(0);
		click(0);
		click(0);

		Launch.button(view, "Set time").performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = time.findViewById(R.id.dialog_timer);
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(10);
		// The time is stored in seconds: 1 h 30 min gives 3600 + 30 × 60 = 5400.
		assertEquals(5400, A_Data.loadIntData(view, "traning_setting_0_0time"));
		assertEquals("01 时 30 分", text(view, R.id.time_text));

		Launch.button(view, "Set pace").performClick();
		ListView paces = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Position 9 is stored as pace 10, both under the course's own key and as the current
		// pace.
		paces.performItemClick(null, 9, 9);
		Launch.idle(10);
		assertEquals(10, A_Data.loadIntData(view, "traning_setting_0_0pace"));
		assertEquals(10, A_Data.loadIntData(view, "traning_pace"));

		view.findViewById(R.id.goast_button).performClick();
		// One tap turns the ghost off, so it starts on.
		assertFalse(A_Data.loadBooleanData(view, "traning_goast", true));

		back();
		click(0);
		assertEquals("01 时 30 分", text(view, R.id.time_text));
		assertEquals("10 km/h", text(view, R.id.pace_text));
		// Choosing the course again copies its stored time into the current training time too.
		assertEquals(5400, A_Data.loadIntData(view, "traning_time"));
		assertFalse(((android.widget.ToggleButton) view.findViewById(R.id.goast_button)).isChecked());
	}

	/** Review and follow rewards, a cancelled and a granted purchase, choosing a costume. */
	@Test
	public void costume_dialog() {
		open();
		click(0);
		click(2);
		ListView costumes = costumes();
		assertEquals(4, costumes.getCount());
		// Row 0 has no button to press, while rows 1 to 3 start locked.
		assertEquals(View.INVISIBLE, costume_button(costumes, 0).getVisibility());
		assertEquals(view.getString(R.string.present_review), text(costume_row(costumes, 1), R.id.addon_etc));

		costume_button(costumes, 1).performClick();
		assertTrue(owned(1));
		// The review reward counts as owned as soon as its button is pressed, and the store page
		// opens.
		assertEquals(view.getString(R.string.google_japan_url), shadowOf(view).getNextStartedActivity().getDataString());
		assertEquals(View.INVISIBLE, costume_button(costumes, 1).getVisibility());

		costume_button(costumes, 2).performClick();
		assertTrue(owned(2));
		assertEquals(view.getString(R.string.follow_url), shadowOf(view).getNextStartedActivity().getDataString());

		costume_button(costumes, 3).performClick();
		assertFalse(owned(3));
		// The button's tag is the product id that testGrant below makes the store report as
		// bought.
		assertEquals("costume_3", costume_button(costumes, 3).getTag());
		IabHelper.testGrant("costume_3");
		costume_button(costumes, 3).performClick();
		assertTrue(owned(3));
		assertEquals(view.getString(R.string.already_purchase), costume_button(costumes, 3).getText().toString());

		choose(costumes, 3);
		assertEquals(3, A_Data.loadIntData(view, "default_costume_type", 0));
		AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your next training is in Costume 3.", text(changed.findViewById(R.id.sub_title)));

		// The rewards stay after the next sync; the sold costume follows the store.
		changed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.button(view, "Back").performClick();
		Launch.button(view, "Back").performClick();
		Launch.next(view, TitleActivity.class);
		IabHelper.testReset();
		open();
		assertTrue(owned(1));
		assertTrue(owned(2));
		assertFalse(owned(3));
	}

	/** Start of a free run stores its settings and opens MainActivity with the start story. */
	@Test
	public void start_free_run() {
		IabHelper.testGrant("costume_3");
		open();
		click(0);
		click(2);
		choose(costumes(), 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(1);
		view.findViewById(R.id.start_button).performClick();

		// A free run gets 99 h 59 min: 99 × 3600 + 59 × 60 = 359940 seconds; course 99 and the
		// default pace 6 go with it.
		assertEquals(359940, A_Data.loadIntData(view, "traning_time"));
		assertEquals(6, A_Data.loadIntData(view, "traning_pace"));
		assertEquals(99, A_Data.loadIntData(view, "traning_course_no"));
		// The costume chosen as default earlier becomes the costume of this run.
		assertEquals(3, A_Data.loadIntData(view, "costume_type"));
		assertTrue(A_Data.loadBooleanData(view, "use_costume"));
		assertEquals("mode_1", A_Data.loadStringData(view, "traning_mode"));
		assertEquals("traning_running_start", A_Data.loadStringData(view, "story_scenario"));
		assertEquals(-1, A_Data.loadIntData(view, "story_no"));
		assertTrue(view.isFinishing());
		MainActivity main = Launch.next(view, MainActivity.class);
		// The start story hands on to the run at once.
		Launch.idle(100);
		assertTrue(main.getEngine().getScene() instanceof TraningScene);
	}

	/** From the app's start: title, then its training button. */
	private void open() {
		TitleActivity title = Launch.title();
		View button = title.findViewById(R.id.traning_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.isClickable());
		button.performClick();
		view = Launch.next(title, TraningView.class);
		Launch.idle(100);
	}

	private ListView list() {
		// The same list holds categories, modes and courses; only its rows and title change.
		return view.findViewById(R.id.traning_view);
	}

	private String title() {
		return text(view, R.id.traning_title);
	}

	/**
	 * The child index matches the position only while the list is not scrolled, which holds for
	 * these short lists.
	 */
	private View row(int position) {
		Launch.idle(10);
		return list().getChildAt(position);
	}

	private void click(int position) {
		list().performItemClick(row(position), position, position);
		Launch.idle(10);
	}

	private void back() {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Launch.idle(10);
	}

	private static ListView costumes() {
		Launch.idle(10);
		// The dialog's custom frame holds the costume ListView as its first child.
		return (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	/** The row on screen, scrolled to as the user would. */
	private static View costume_row(ListView costumes, int position) {
		Launch.idle(10);
		// Rows past the visible ones have no view yet, so the list is scrolled first; the child
		// index is then the position minus the first visible one.
		if (position > costumes.getLastVisiblePosition()) {
			costumes.setSelection(position);
			Launch.idle(10);
		}
		return costumes.getChildAt(position - costumes.getFirstVisiblePosition());
	}

	private static Button costume_button(ListView costumes, int position) {
		return costume_row(costumes, position).findViewById(R.id.purchase_button);
	}

	/** A row click; a locked reward or sold row is clickable itself and takes the touch. */
	private static void choose(ListView costumes, int position) {
		View row = costume_row(costumes, position);
		// The row must not be clickable itself, or the item click would not reach the list's
		// listener.
		assertFalse(row.isClickable());
		costumes.performItemClick(row, position, position);
		Launch.idle(10);
	}

	private boolean owned(int index) {
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		// Ownership is read straight from the addon row whose total_index is the costume's
		// position.
		Cursor c = db.rawQuery("select enabled, addon_code from addon_1 where total_index = ?", new String[] { String.valueOf(index) });
		c.moveToFirst();
		// The enabled column is decoded together with the index and addon code.
		boolean owned = A_DB.decode_boolean(c.getString(0), index, c.getString(1));
		c.close();
		// Cursor and database are both closed before returning.
		db.close();
		return owned;
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
