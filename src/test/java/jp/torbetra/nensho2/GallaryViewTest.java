/*
 * Tests GallaryView and PreviewPage with native graphics, so that stills can be told apart by the
 * colour of their centre pixel. open goes from the title through CollectionViewTest.open to the
 * gallery tab, and loaded waits for the background load and the list it builds. hue and page_hue
 * turn what an ImageView or the pager's current page shows into red, blue or grey. swipe sends
 * drags and taps to the preview. The static GallaryView.selected_no carries the chosen still from
 * the gallery to the preview and is checked after taps and swipes.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery and the picture preview, reached from the title screen through the
 * collection. The DB ships still 0 at level 0 (red placeholder) and still 1 at level 1 (blue);
 * clearing episode n (total_index n) unlocks level n. The lock image is grey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GallaryViewTest {

	/** Unlocked stills show their thumbnails, locked ones the lock image and open nothing. */
	@Test
	public void locked_still_shows_lock_and_is_ignored() throws Exception {
		// With only episode 0 cleared, still 0 is unlocked, still 1 is locked, and the row's third
		// slot holds no still.
		GallaryView gallery = open(0);
		// Each row holds three slots, image0 to image2, for consecutive still indexes.
		View row = ((ListView) gallery.findViewById(R.id.ListView01)).getChildAt(0);
		assertEquals(Color.RED, hue(row.findViewById(R.id.image0)));
		assertEquals(Color.GRAY, hue(row.findViewById(R.id.image1)));
		assertNull(((ImageView) row.findViewById(R.id.image2)).getDrawable());

		row.findViewById(R.id.image1).performClick();
		row.findViewById(R.id.image2).performClick();
		// Locked and empty slots start no activity and leave the gallery open.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(gallery.isFinishing());

		row.findViewById(R.id.image0).performClick();
		// The tapped slot's index is stored in the static selected_no before PreviewPage is
		// started.
		assertEquals(0, GallaryView.selected_no);
		PreviewPage preview = Launch.next(gallery, PreviewPage.class);
		assertEquals(Color.RED, page_hue(preview));
	}

	/** The preview opens at the tapped still, swipes over the unlocked ones, a tap toggles the bars, Back returns. */
	@Test
	public void preview_swipes_toggles_and_returns() throws Exception {
		GallaryView gallery = open(1);
		View row = ((ListView) gallery.findViewById(R.id.ListView01)).getChildAt(0);
		assertEquals(Color.BLUE, hue(row.findViewById(R.id.image1)));
		row.findViewById(R.id.image1).performClick();
		PreviewPage preview = Launch.next(gallery, PreviewPage.class);
		Launch.idle(100);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		// The preview opens on the tapped still's index, 1, rather than on page 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.BLUE, page_hue(preview));

		// A left-to-right drag goes to the previous page and updates selected_no; the same drag on
		// page 0 stays there.
		swipe(preview, 60, 260);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, GallaryView.selected_no);
		assertEquals(Color.RED, page_hue(preview));
		swipe(preview, 60, 260);
		assertEquals(0, pager.getCurrentItem());
		// The first right-to-left drag reaches page 1, and the second stays there because only two
		// stills are unlocked.
		swipe(preview, 260, 60);
		swipe(preview, 260, 60);
		assertEquals(1, pager.getCurrentItem());

		View header = preview.findViewById(R.id.header);
		View indicator = preview.findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, header.getVisibility());
		// A zero-length drag is a tap and hides the header and the indicator; a second tap shows
		// them again.
		swipe(preview, 150, 150);
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		swipe(preview, 150, 150);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.VISIBLE, indicator.getVisibility());

		// Both halves of the Back key are sent; the preview then starts the gallery, which reloads
		// and is waited for again.
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		gallery = Launch.next(preview, GallaryView.class);
		Launch.idle(100);
		loaded(gallery);
	}

	/** With no still unlocked (still 0 moved to level 1), the lock at index 0 opens nothing either. */
	@Test
	public void no_unlocked_still_opens_nothing() throws Exception {
		Launch.sql("update still_collection set level = 1 where still_index = 0");
		GallaryView gallery = open(0);
		((ListView) gallery.findViewById(R.id.ListView01)).getChildAt(0).findViewById(R.id.image0).performClick();
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	/** A row view the list recycles between a full row and one with empty slots (4 stills). */
	@Test
	public void recycled_row_rebinds_its_slots() throws Exception {
		// Four stills give (4 + 2) / 3 = 2 rows, and row 1 holds only index 3, in slot 0.
		Launch.sql("insert into still_collection values ('still_0','still_0_thum',0,2),('still_1','still_1_thum',0,3)");
		GallaryView gallery = open(1);
		ListView list = (ListView) gallery.findViewById(R.id.ListView01);
		// Row 0's view is handed back as row 1, so its image1, which showed still 1, must be
		// cleared.
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertNull(((ImageView) row.findViewById(R.id.image1)).getDrawable());
		// The same view is rebound to row 0, and its third slot, index 2, opens the preview.
		list.getAdapter().getView(0, row, list).findViewById(R.id.image2).performClick();
		assertEquals(2, GallaryView.selected_no);
		assertNotNull(shadowOf(gallery).getNextStartedActivity());
	}

	/** Title (profile complete, episodes up to total_index n cleared) → collection → gallery tab. */
	private static GallaryView open(int clearedUpTo) throws Exception {
		CollectionView collection = CollectionViewTest.open(clearedUpTo);
		Launch.button(collection, "Gallery").performClick();
		GallaryView gallery = Launch.next(collection, GallaryView.class);
		loaded(gallery);
		return gallery;
	}

	/** Waits for the gallery's AsyncTask (a real thread) and the list it builds on the main thread. */
	private static void loaded(GallaryView gallery) throws Exception {
		// The serial executor runs tasks in order, so this empty task completes only after the
		// gallery's load queued before it; the wait is capped at 5 s.
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(5, TimeUnit.SECONDS);
		// Then lets the main looper build the list that the load posts back.
		Launch.idle(100);
		// Three stills per row, rounded up: 2 stills give (2 + 2) / 3 = 1 row.
		assertEquals((GallaryView.image.length + 2) / 3, ((ListView) gallery.findViewById(R.id.ListView01)).getCount());
	}

	/** A finger drag across the middle of the screen from x0 to x1 in 100 ms (x0 == x1: a tap). */
	private static void swipe(PreviewPage preview, float x0, float x1) {
		// All events share one down time, and the five moves are 20 ms apart: a drag from 60 to
		// 260 passes 100, 140, 180, 220 and 260.
		long t = SystemClock.uptimeMillis();
		float y = 200;
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 5; i++) {
			preview.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
		}
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
		// A full second lets the pager finish scrolling before anything is asserted.
		Launch.idle(1000);
	}

	/** The current page's picture colour (pages lie side by side, one pager width each). */
	private static int page_hue(PreviewPage preview) {
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page is the one whose left edge equals the current item times the pager
			// width; for example, item 1 in a 320-pixel pager starts at 320.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				// Follows first children down to the innermost view, which is then read as an
				// ImageView.
				while (page instanceof ViewGroup) {
					page = ((ViewGroup) page).getChildAt(0);
				}
				return hue(page);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The centre pixel of an ImageView's bitmap, rounded to the nearest of red, blue and grey. */
	private static int hue(View image) {
		Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		int r = Color.red(p), bl = Color.blue(p);
		// Red needs red above 150 and blue below 100, blue the reverse, and grey red and blue
		// within 30 of each other; any other pixel is returned raw so that a failed assertion
		// shows it.
		return r > 150 && bl < 100 ? Color.RED : bl > 150 && r < 100 ? Color.BLUE : Math.abs(r - bl) < 30 ? Color.GRAY : p;
	}
}
