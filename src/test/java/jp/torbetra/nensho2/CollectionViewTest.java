/*
 * Opens the voice collection after marking episodes as cleared, then checks its category list,
 * voice lists, playback and toggles against the voice_collection table. A cleared episode has
 * clear 0, and open(n) clears total_index 0 through n. In voice_collection, new 0 shows the NEW
 * mark until a play sets it to -1, and on_off 0 means a voice is picked for training while -1
 * means it is not. Players are caught through ShadowMediaPlayer's create listener so the test can
 * find the one that started.
 */
package jp.torbetra.nensho2;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The voice collection, reached from the title screen's collection button.
 * The DB ships 'start' voices at level 0 (index 0) and level 1 (index 40); clearing episode n
 * (total_index n) unlocks level n.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionViewTest {

	/**
	 * Filled by the create listener with every MediaPlayer the screen makes; playing() looks
	 * through it for one in STARTED.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** A tap on an unlocked voice plays it and clears NEW; a locked one is ignored. */
	@Test
	public void tap_plays_unlocked_voice_only() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		CollectionView view = open(0);
		ListView list = start_voices(view);
		assertEquals(2, list.getCount());
		assertEquals("Let us go, Aki!", title(list, 0));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.collection_new).getVisibility());
		// A locked voice shows a masked title and no NEW mark.
		assertEquals("？？？？", title(list, 1));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.collection_new).getVisibility());

		list.performItemClick(row(list, 1), 1, 1);
		Launch.idle(100);
		// A tap on the locked row leaves its new flag at 0 and starts no player.
		assertEquals(0, column("new", 40));
		assertNull(playing());

		list.performItemClick(row(list, 0), 0, 0);
		Launch.idle(100);
		// The played source is the raw resource named by the row's voice column.
		assertEquals(DataSource.toDataSource(view, Uri.parse("android.resource://" + view.getPackageName() + "/" + R.raw.voice_start)), playing());
		// Playing marks the voice as heard.
		assertEquals(-1, column("new", 0));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.collection_new).getVisibility());
	}

	/** The toggle of an unlocked level-1 voice flips on_off; level-0 and locked rows show none. */
	@Test
	public void toggle_picks_voice_for_training() {
		CollectionView view = open(1);
		ListView list = start_voices(view);
		// With episodes 0 and 1 cleared, the level-1 voice at index 40 is unlocked.
		assertEquals("Welcome back!", title(list, 1));
		// Level-0 voices have no toggle.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.on_off).getVisibility());
		ToggleButton toggle = (ToggleButton) row(list, 1).findViewById(R.id.on_off);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertTrue(toggle.isChecked());

		toggle.performClick();
		Launch.idle(100);
		assertEquals(-1, column("on_off", 40));
		// The row is fetched again because the list redraws after the write.
		assertFalse(((ToggleButton) row(list, 1).findViewById(R.id.on_off)).isChecked());
		row(list, 1).findViewById(R.id.on_off).performClick();
		Launch.idle(100);
		assertEquals(0, column("on_off", 40));
		// Flipping the level-1 voice leaves the level-0 row's on_off as it was.
		assertEquals(0, column("on_off", 0));
	}

	/** A special ('sp_') category row has no on_off to flip and shows no toggle; its level-0 voice does. */
	@Test
	public void special_category_toggle_only_on_voices() {
		// Adds an sp_extra category and one voice in it; the test then reaches that category at
		// position 15.
		Launch.sql("insert into voice_category values ('Special','sp_extra',15)");
		Launch.sql("insert into voice_collection (voice_index, total_index, type, serifu, voice) values (41,41,'sp_extra','Hi','voice_start')");
		CollectionView view = open(0);
		ListView list = (ListView) view.findViewById(R.id.collection_view);
		// Built straight from the adapter, since position 15 may lie below the visible rows.
		View row = list.getAdapter().getView(15, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.on_off).getVisibility());
		list.performItemClick(row, 15, 15);
		list = (ListView) view.findViewById(R.id.collection_view);
		// The list is looked up again after the tap; its first row is the inserted voice, which
		// does show a toggle.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.on_off).getVisibility());
	}

	/** The mode tab and the way out: Back from a voice list and the categories, the gallery tab. */
	@Test
	public void tabs_back_and_gallery() {
		CollectionView view = open(0);
		start_voices(view);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Launch.idle(100);
		// Back from a voice list returns to the 15 categories.
		assertEquals(15, ((ListView) view.findViewById(R.id.collection_view)).getCount());

		Launch.button(view, "Voices").performClick();
		// The Voices tab selects mode 0 and keeps the category list.
		assertEquals(0, CollectionView.g_mode);
		assertEquals(15, ((ListView) view.findViewById(R.id.collection_view)).getCount());

		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Answering No at the exit confirmation keeps the screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(view.isFinishing());

		Launch.button(view, "Gallery").performClick();
		// The Gallery tab closes this screen and starts GallaryView.
		assertTrue(view.isFinishing());
		assertNotNull(Launch.next(view, GallaryView.class));
	}

	/** Title (profile complete, episodes up to total_index n cleared) → collection. */
	static CollectionView open(int clearedUpTo) {
		Launch.full_profile();
		// With clearedUpTo 0 only episode 0 is cleared; with 1, episodes 0 and 1 are.
		Launch.sql("update episode set clear = 0 where total_index <= ?", clearedUpTo);
		TitleActivity title = Launch.title();
		Button button = (Button) title.findViewById(R.id.collection_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		CollectionView view = Launch.next(title, CollectionView.class);
		Launch.idle(100);
		return view;
	}

	/** Opens the first category ('start'), as a tap on its row does. */
	private static ListView start_voices(CollectionView view) {
		ListView list = (ListView) view.findViewById(R.id.collection_view);
		assertEquals(15, list.getCount());
		// The first category row is 'start'.
		list.performItemClick(row(list, 0), 0, 0);
		Launch.idle(100);
		assertEquals("Start", ((TextView) view.findViewById(R.id.title)).getText().toString());
		return (ListView) view.findViewById(R.id.collection_view);
	}

	/** The data source of the player that is playing, if any. */
	private DataSource playing() {
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				return p.getDataSource();
			}
		}
		return null;
	}

	private static View row(ListView list, int position) {
		// Position minus the first visible position gives the child index among the visible rows.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	private static int column(String column, int total_index) {
		// Reads one voice_collection column as an int for the row with this total_index.
		return Integer.parseInt(Launch.q("select " + column + " from voice_collection where total_index = ?", "" + total_index));
	}
}
