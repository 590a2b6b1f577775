/*
 * Drives EpisodeView from the title screen's start button against the shipped database. It covers
 * the category list, the episode list behind it, the detail dialog, and what starting an episode
 * leaves in A_Data. Each test calls open first, which writes a full profile so that the start
 * button leads to the episodes rather than to ProfileView. row and title bind a row fresh through
 * the adapter, and new_value reads the episode table directly.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The episode list: categories and episodes from the database, the detail dialog and the start.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeViewTest {

	@Test
	public void lists_episodes_and_starts_a_playable_one() {
		EpisodeView view = open();
		ListView list = (ListView) view.findViewById(R.id.episode_view);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Story", title(list, 0));
		// The first click opens the category, which replaces the single category row with its
		// three episodes in the same ListView.
		list.performItemClick(null, 0, 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Episode 1", title(list, 0));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.episode_new).getVisibility());
		// A locked episode shows the placeholder title and no new mark, and clicking it opens no
		// dialog.
		assertEquals("????", title(list, 1));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.episode_new).getVisibility());

		list.performItemClick(null, 1, 0); // locked
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Episode 1", shadowOf(dialog).getTitle());
		assertEquals("The first run.", ((TextView) dialog.findViewById(R.id.episode_message)).getText().toString());
		// The detail dialog is open and the start button has not been pressed, yet episode 0's new
		// column already reads -1.
		assertEquals(-1, new_value(0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets whatever the click posted to the main looper run before Launch.next looks for the
		// started activity.
		Launch.idle(100);
		Launch.next(view, MainActivity.class);
		// Starting stores the episode's scenario, its number and a false costume flag; the
		// defaults passed (-1 and true) prove that these values were written.
		assertEquals("scenario_00_story", A_Data.loadStringData(view, "story_scenario"));
		assertEquals(0, A_Data.loadIntData(view, "story_no", -1));
		assertFalse(A_Data.loadBooleanData(view, "use_costume", true));
	}

	@Test
	public void an_episode_without_its_voice_offers_the_add_ons() {
		EpisodeView view = open();
		// reached after runs: earlier episodes unlocked it and results gave 200 points
		Launch.sql("update episode set enabled = 0 where total_index = ?", 2);
		Launch.sql("update point_system set point = ? where point_system = 0", 200);
		ListView list = (ListView) view.findViewById(R.id.episode_view);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button stays visible for this episode, and the neutral button leads to
		// AddonView.
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Launch.idle(100);
		assertEquals(AddonView.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void back_goes_to_the_categories_then_asks_before_the_title() {
		EpisodeView view = open();
		ListView list = (ListView) view.findViewById(R.id.episode_view);
		list.performItemClick(null, 0, 0);
		// Back in the episode list returns to the categories, as the on-screen Back button does;
		// at the category level Back only asks first.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Story", title(list, 0));
		list.performItemClick(null, 0, 0);
		Launch.button(view, "Back").performClick();
		assertEquals("Story", title(list, 0));

		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// No activity has started yet: only the dialog's positive button opens the title.
		assertNull(shadowOf(view).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
		Launch.next(view, TitleActivity.class);
	}

	/** Title (profile complete) → start button. */
	private static EpisodeView open() {
		// The profile is completed before the title is launched, so that the start button goes to
		// EpisodeView.
		Launch.full_profile();
		TitleActivity title = Launch.title();
		title.findViewById(R.id.start_button).performClick();
		return Launch.next(title, EpisodeView.class);
	}

	/**
	 * Passing no recycled view builds the row from the adapter's current data, even for rows that
	 * are not laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Parses episode.new for the given total_index; a missing row makes q return null, and
	 * parseInt then throws.
	 */
	private static int new_value(int index) {
		return Integer.parseInt(Launch.q("select new from episode where total_index = ?", "" + index));
	}
}
