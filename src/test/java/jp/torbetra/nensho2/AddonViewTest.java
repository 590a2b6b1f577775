/*
 * Drives the add-on screen from the title screen under Robolectric and checks both what it shows
 * and what it writes to addon_0 and addon_2. Each test starts from a reset IabHelper inventory and
 * a complete profile. Granting a product in IabHelper and reopening the screen makes the sync
 * visible. The A_DB purchase gates and the raw enabled column show its effect.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import purchase.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The add-on screen: purchases synced with the billing stand-in on open, the category and
 * item lists, purchases, and the purchase gates that read what the sync wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class AddonViewTest {

	@Before
	public void setUp() {
		// Reset before every test so that products granted in one test are not owned in the next.
		IabHelper.testReset();
		Launch.full_profile();
	}

	/** Every sold row is rewritten from the inventory on open; the gates read the result. */
	@Test
	public void sync_on_open_sets_the_gates() {
		AddonView view = open();
		assertFalse(A_DB.check_system_purchase(view, 0));
		assertFalse(A_DB.check_system_purchase(view, 1));
		assertFalse(A_DB.check_voice_purchase(view, 2));
		assertTrue(A_DB.check_advertise_appear(view));
		// For a product that is not owned, the sync writes the row's off-hash rather than an empty
		// value.
		assertEquals(A_DB.encode_boolean(false, 1, "system_1"), enabled("addon_2", 1));

		IabHelper.testGrant("system_1");
		IabHelper.testGrant("voice_2");
		view = reopen(view);
		assertTrue(A_DB.check_system_purchase(view, 1));
		// Only the granted rows turn on; system_0 at index 0 stays off.
		assertFalse(A_DB.check_system_purchase(view, 0));
		assertTrue(A_DB.check_voice_purchase(view, 2));
		// A single owned product is enough to hide ads.
		assertFalse(A_DB.check_advertise_appear(view));

		// A refund: the next sync writes "not owned" again.
		IabHelper.testReset();
		view = reopen(view);
		assertFalse(A_DB.check_system_purchase(view, 1));
		assertFalse(A_DB.check_voice_purchase(view, 2));
		assertTrue(A_DB.check_advertise_appear(view));
	}

	/** Categories, then a category's items; Back and the return button go back up. */
	@Test
	public void browse_categories_and_items() {
		AddonView view = open();
		ListView list = view.findViewById(R.id.addon_view);
		assertEquals(3, list.getCount());
		assertEquals("System", text(row(list, 2), R.id.title));

		click(list, 2);
		// The System category lists two items, system_0 and system_1, in index order.
		assertEquals(2, list.getCount());
		assertEquals("Calendar", text(row(list, 1), R.id.addon_title));
		Button buy = row(list, 1).findViewById(R.id.purchase_button);
		assertEquals("system_1", buy.getTag());
		assertTrue(buy.isEnabled());

		back(view);
		assertEquals(3, list.getCount());
		click(list, 1);
		// Costumes: only the sold row is listed, with its icon layout.
		assertEquals(1, list.getCount());
		assertEquals("Costume 3", text(row(list, 0), R.id.addon_title));

		Launch.button(view, "Back").performClick();
		assertEquals(3, list.getCount());
		back(view);
		// Back at the category list asks for confirmation; Yes leaves for the title screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(10);
		Launch.next(view, TitleActivity.class);
	}

	/** A cancelled purchase changes nothing; a purchase the store grants shows as owned. */
	@Test
	public void buy() {
		AddonView view = open();
		ListView list = view.findViewById(R.id.addon_view);
		click(list, 2);
		String before = enabled("addon_2", 0);

		row(list, 0).findViewById(R.id.purchase_button).performClick();
		// Without a grant the purchase does not complete, so the stored hash is unchanged.
		assertEquals(before, enabled("addon_2", 0));
		assertFalse(A_DB.check_system_purchase(view, 0));
		// The row is read again after the click because the list may have rebuilt its views.
		assertTrue(row(list, 0).findViewById(R.id.purchase_button).isEnabled());

		IabHelper.testGrant("system_0");
		// With the product granted, the same click now completes and writes the on-hash.
		row(list, 0).findViewById(R.id.purchase_button).performClick();
		assertTrue(A_DB.check_system_purchase(view, 0));
		assertFalse(A_DB.check_advertise_appear(view));
		assertFalse(A_DB.check_system_purchase(view, 1));
		Button owned = row(list, 0).findViewById(R.id.purchase_button);
		assertFalse(owned.isEnabled());
		// The owned row's button is disabled and relabelled, while the other row stays
		// purchasable.
		assertEquals(view.getString(R.string.already_purchase), owned.getText().toString());
		assertTrue(row(list, 1).findViewById(R.id.purchase_button).isEnabled());
	}

	/** From the app's start: title, then its add-on button. */
	private static AddonView open() {
		TitleActivity title = Launch.title();
		View button = title.findViewById(R.id.app_store_button);
		// The title screen must show the add-on button, clickable, before it is tapped.
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.isClickable());
		button.performClick();
		AddonView view = Launch.next(title, AddonView.class);
		// Lets the sync and the list load finish before the test reads anything.
		Launch.idle(100);
		return view;
	}

	/** Leaves the add-on screen for the title and opens it again. */
	private static AddonView reopen(AddonView view) {
		Launch.button(view, "Back").performClick();
		Launch.next(view, TitleActivity.class);
		return open();
	}

	private static View row(ListView list, int position) {
		// Lets pending layout run so the list has children to return.
		Launch.idle(10);
		// Children are only the visible rows, so the adapter position is shifted by the first
		// visible one: with position 3 at the top, position 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int position) {
		// Passes the adapter's id for the position, as a real tap would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String enabled(String table, int index) {
		// Returns the raw stored hash so tests can compare it with encode_boolean.
		return Launch.q("select enabled from " + table + " where total_index = ?", String.valueOf(index));
	}
}
