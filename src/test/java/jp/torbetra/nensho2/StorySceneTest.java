/*
 * Plays story episodes in MainActivity's StoryScene and checks how messages type out, the dialogs
 * that announce unlocks and bonuses, the hand-offs to the title, tutorial and result, and the
 * episode rows a story writes. reach() fills the profile, unlocks the given episode and seeds
 * points before starting it from the title. ok_dialog() reads and confirms whatever dialog is on
 * screen, so calling it repeatedly steps through dialogs in the order they appear. episode_value
 * reads one column of the episode table, where these tests expect 0 to mark an episode as enabled
 * or cleared.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import EvriNo.StoryEvriNo;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The story scene: the episodes' scripts started from the episode list, their unlocks, the
 * tutorial and the hand-offs. StoryScene's clock (System.currentTimeMillis) is made to follow the
 * host's looper clock, so idling is time between taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.torbetra.nensho2.StoryScene")
public class StorySceneTest {

	@Test
	public void episode_plays_its_script_and_unlocks_the_next() {
		Launch.full_profile();
		MainActivity main = Launch.episode(Launch.title(), 0).get();
		assertEquals("StoryScene", Launch.scene(main));
		Text text = message(main);
		// 2 s lets the first message type out fully before it is measured.
		Launch.idle(2000);
		// "Hi $$$$!%%%%I am ####." typed whole as "Hi Aki!" / "I am 結希." (26 px a letter)
		assertEquals(8 * 26, text.getWidth(), 0);
		assertEquals(2 * 26, text.getHeight(), 0);

		Launch.tap(main); // next message, "Let's run together.", starts typing
		Launch.tap(main); // too soon after the last: dropped
		Launch.idle(600);
		// After 600 ms only 5 of the 19 letters of the new message show, so the dropped second tap
		// did not skip ahead.
		assertEquals(5 * 26, text.getWidth(), 0);
		Launch.tap(main); // finishes the typing
		Launch.idle(100);
		// This tap completed the line at once: 19 letters × 26 px.
		assertEquals(19 * 26, text.getWidth(), 0);
		Launch.tap(main); // next_title: the following episode is announced
		Launch.idle(100);
		assertEquals("New episode: Episode 2", ok_dialog());
		assertEquals("Voice bonus: " + main.getString(R.string.voice_bonus), ok_dialog()); // clear_bonus
		// exit_title finishes the story; the next activity started is the title.
		TitleActivity title = Launch.next(main, TitleActivity.class); // exit_title
		// Episode 2 (total_index 1) is now enabled and episode 1 cleared, both stored as 0.
		assertEquals(0, episode_value(1, "enabled"));
		assertEquals(0, episode_value(0, "clear"));
		// Each sheet names its face parts as StoryEvriNo.pattern keys whose tiles lie in the part's grid.
		for (String sheet : new String[] { "yuki.plist", "yuki_j.plist", "yuki_sw.plist" }) {
			Map plist = A_Plist.read_plist(main, sheet, false);
			for (String part : new String[] { "eyeNormal1", "mouthNormal1", "eyebrowNormal", "cheekNormal" }) {
				String tile = StoryEvriNo.pattern.get(A_Plist.getString(plist, part).replace(".png", ""));
				// The grid key is the part's name cut at its first capital letter, e.g. eyeNormal1
				// → eye_count.
				ArrayList grid = A_Plist.getArray(plist, part.replaceAll("[A-Z].*", "") + "_count");
				// The tile number from StoryEvriNo.pattern must lie below columns × rows of that
				// grid.
				assertTrue(sheet + " " + part, tile != null && Integer.parseInt(tile) < (Integer) grid.get(0) * (Integer) grid.get(1));
			}
		}

		// The unlocked episode opens, but 0 points of 100 give no start button.
		title.findViewById(R.id.start_button).performClick();
		EpisodeView view = Launch.next(title, EpisodeView.class);
		ListView list = (ListView) view.findViewById(R.id.episode_view);
		list.performItemClick(null, 0, 0);
		// The last click, on item 1, leaves Episode 2's dialog on screen.
		list.performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Episode 2", shadowOf(dialog).getTitle());
		// With 0 of the 100 points needed, the positive button is GONE, so the episode cannot be
		// started.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// #n in the string resource marks a line break.
		assertEquals(main.getString(R.string.first_guide).replace("#n", "\n"), dialog_text(dialog, R.id.episode_message));
		assertEquals("Points still needed: 100 Pt", dialog_text(dialog, R.id.episode_appendix2));
	}

	@Test
	public void tutorial_follows_the_second_episode_and_opens_training() {
		// Episode 2 is unlocked with exactly the 100 points it needs.
		MainActivity main = reach(1, 100);
		// Starting episode 2 turns the costume on with type 1.
		assertTrue(A_Data.loadBooleanData(main, "use_costume", false));
		assertEquals(1, A_Data.loadIntData(main, "costume_type", 0));
		Launch.idle(2000);
		Launch.tap(main);
		Launch.idle(100);
		assertEquals("New episode: Episode 3", ok_dialog());
		Launch.idle(100);
		// The tutorial follows instead of the title, and traning_scenario names the run it will
		// lead to.
		assertEquals("TutlialScene", Launch.scene(main));
		assertEquals("traning_running", A_Data.loadStringData(main, "traning_scenario"));
		assertEquals(0, episode_value(1, "clear"));

		// per is the larger of the width and height ratios against a 640×1136 layout; the touch
		// position below is scaled by it.
		float per = Math.max(MainActivity.camera_width / 640f, MainActivity.camera_height / 1136f);
		// Six presses of next page through the tutorial, and the sixth starts the training scene.
		for (int page = 1; page <= 6; page++) {
			assertEquals("TutlialScene", Launch.scene(main));
			// the next button, centred under the 320 px wide page, 40 px above the bottom
			Launch.touch(main, 160 * per, MainActivity.camera_height - 40 - 24 * per);
			Launch.idle(100);
		}
		assertEquals("TraningScene", Launch.scene(main));
	}

	@Test
	public void last_episode_rolls_the_staff_and_hands_over_to_the_result() {
		MainActivity main = reach(2, 200);
		assertEquals(2, A_Data.loadIntData(main, "costume_type", 0));
		// Starting the last episode vibrates once: no delay, 500 ms on, then no pause.
		assertArrayEquals(new long[] { 0, 500, 0 }, shadowOf(main.getSystemService(Vibrator.class)).getPattern());
		Launch.idle(2000);
		Launch.tap(main);
		Launch.idle(10000);
		assertEquals("StoryScene", Launch.scene(main)); // the staff roll runs 18 s
		// The second 10 s runs past the end of the roll, and the scene hands on to the result.
		Launch.idle(10000);
		assertEquals("ResultScene", Launch.scene(main));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog()); // Back is ignored here
		// The default of true would fail this check if the key were missing, so failed must really
		// be stored as false.
		assertFalse(A_Data.loadBooleanData(main, "failed", true));
		assertEquals(0, episode_value(2, "clear"));
	}

	@Test
	public void a_tap_does_not_cut_the_run_end_wait_short() {
		Launch.full_profile();
		TitleActivity title = Launch.title();
		// what a finished course run leaves for its end story
		A_Data.saveStringData(title, "traning_mode", "mode_0");
		A_Data.saveStringData(title, "active_scene", "StoryScene");
		A_Data.saveStringData(title, "story_scenario", "traning_running_end");
		// With those values stored, a freshly built MainActivity comes up in StoryScene for the
		// run's end.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		Launch.tap(main); // as its 1 s wait starts
		assertEquals("StoryScene", Launch.scene(main));
		// The scene changes only once the full 1 s has passed, so the tap did not skip the wait.
		Launch.idle(1000);
		assertEquals("ResultScene", Launch.scene(main));
	}

	/** Starts the episode from the title as earlier episodes and runs leave it: next_title unlocked it, results gave the points. */
	private static MainActivity reach(int episode, int points) {
		Launch.full_profile();
		TitleActivity title = Launch.title();
		// enabled = 0 is the state next_title leaves for an unlocked episode.
		Launch.sql("update episode set enabled = 0 where total_index = ?", episode);
		Launch.sql("update point_system set point = ? where point_system = 0", points);
		return Launch.episode(title, episode).get();
	}

	/** Presses OK on the dialog on screen; returns its title and text. */
	private static String ok_dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Title and tiny_text are joined with ": ", giving strings such as "New episode: Episode
		// 2".
		String shown = shadowOf(dialog).getTitle() + ": " + ((TextView) dialog.findViewById(R.id.tiny_text)).getText();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 100 ms idle lets the click's follow-up run, so the next dialog or scene is in place
		// before the next check.
		Launch.idle(100);
		return shown;
	}

	private static String dialog_text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Text message(MainActivity main) {
		// The message Text is found by its tag inside a child entity of the current scene, which
		// is also found by tag.
		return (Text) ((Entity) main.getEngine().getScene().getChildByTag(8013)).getChildByTag(8014);
	}

	private static int episode_value(int index, String column) {
		// The column name is spliced into the SQL, while the index is bound as a text argument.
		return Integer.parseInt(Launch.q("select " + column + " from episode where total_index = ?", "" + index));
	}
}
