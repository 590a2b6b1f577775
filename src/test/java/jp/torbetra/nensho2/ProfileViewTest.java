/*
 * Tests ProfileView: the first start with an empty profile, the sensor row's level, position and
 * on/off switch, and the calendar and graph tab that opens only after the add-on is bought. Edits
 * go through the row dialogs (enter and choose_sensor) and are checked in the database with
 * A_DB.read_profile. The graph is checked two ways. Plot replays CaloryView.onDraw into a canvas
 * that records its frame, texts, dots and line bounds. draw, marked and blue count real pixels
 * under native graphics. IabHelper's test hooks reset and grant purchases, which AddonView then
 * picks up.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import purchase.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile screen: first start, sensor settings, calendar and graph behind the add-on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

	@Test
	public void first_start_needs_the_profile_then_goes_to_the_episodes() {
		TitleActivity title = Launch.title();
		title.findViewById(R.id.start_button).performClick();
		ProfileView p = Launch.next(title, ProfileView.class);
		Button home = (Button) p.findViewById(R.id.HomeReturn);
		// Home stays disabled until name, age and weight are all valid, and Back here shows no
		// dialog.
		assertFalse(home.isEnabled());
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());

		// A blank name stores nothing, and a weight of 0 keeps Home disabled until 60.5 is
		// entered.
		enter(p, 0, "  ");
		assertEquals("", A_DB.read_profile(p, "user_name"));
		enter(p, 0, "Aki");
		enter(p, 1, "30");
		enter(p, 2, "0");
		assertFalse(home.isEnabled());
		enter(p, 2, "60.5");
		assertTrue(home.isEnabled());
		assertEquals("Aki", A_DB.read_profile(p, "user_name"));
		assertEquals("30", A_DB.read_profile(p, "user_age"));
		assertEquals("60.5", A_DB.read_profile(p, "user_weight"));
		// Row 0 shows the stored name as its label.
		assertEquals("Aki", ((TextView) row(p, 0).findViewById(R.id.label)).getText().toString());

		home.performClick();
		// On this first start, Home leads on to the episodes.
		Launch.next(p, EpisodeView.class);

		// a later start: the profile's Home leads back to the title
		title = Launch.title();
		p = Launch.open_profile(title);
		p.findViewById(R.id.HomeReturn).performClick();
		Launch.next(p, TitleActivity.class);
	}

	@Test
	public void sensor_level_position_and_switch() {
		Launch.full_profile();
		ProfileView p = Launch.open_profile(Launch.title());
		LocationManager lm = (LocationManager) p.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, choosing level 1 leaves sensor_level at "0" and asks whether to open the
		// location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		choose_sensor(p, 1);
		assertEquals("0", A_DB.read_profile(p, "sensor_level"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.gps_disable_alert_title), shadowOf(ask).getTitle().toString());
		ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(p).getNextStartedActivity().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS on, the same choice stores "1".
		choose_sensor(p, 1);
		assertEquals("1", A_DB.read_profile(p, "sensor_level"));

		SeekBar bar = (SeekBar) row(p, 5).findViewById(R.id.volume_seek);
		// A tap at three quarters of the bar's width moves progress above 35, and the new progress
		// is stored as text.
		tap(bar, bar.getWidth() * 0.75f, bar.getHeight() / 2f);
		assertTrue(bar.getProgress() > 35);
		assertEquals("" + bar.getProgress(), A_DB.read_profile(p, "sensor_position"));

		View on_off = row(p, 5).findViewById(R.id.on_off);
		assertEquals(View.VISIBLE, on_off.getVisibility());
		// The switch toggles sensor_flg between "0" and "-1".
		on_off.performClick();
		assertEquals("0", A_DB.read_profile(p, "sensor_flg"));
		on_off.performClick();
		assertEquals("-1", A_DB.read_profile(p, "sensor_flg"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calendar_opens_with_the_addon_and_draws_the_runs() {
		// Clears earlier grants, so that no purchase from another test carries over.
		IabHelper.testReset();
		Launch.full_profile();
		Launch.profile("first_start", "-1");
		Calendar run = Calendar.getInstance();
		run.add(Calendar.MONTH, -1);
		run.set(Calendar.DATE, 15);
		// One run on the 15th of last month: a yyyyMMdd date key, a noon timestamp, and the 5.5 km
		// and 200.4 kcal that the details show.
		Launch.sql("insert into traning_timestamp values (?, ?, 0, 1800, 5.5, 200.4, 10.5)",
				new SimpleDateFormat("yyyyMMdd").format(run.getTime()), new SimpleDateFormat("yyyyMMdd120000").format(run.getTime()));

		// without the add-on the tab stays closed
		ProfileView p = Launch.open_profile(Launch.title());
		Button tab = (Button) p.findViewById(R.id.user_addon);
		assertEquals("未购入", tab.getText().toString());
		// A tap on the closed tab leaves the profile list on screen.
		tap(tab, 5, 5);
		assertNotNull(p.findViewById(R.id.profile_view));

		// bought: AddonView syncs the purchases
		p.findViewById(R.id.HomeReturn).performClick();
		TitleActivity title = Launch.next(p, TitleActivity.class);
		IabHelper.testGrant("system_1");
		title.findViewById(R.id.app_store_button).performClick();
		AddonView addon = Launch.next(title, AddonView.class);
		Launch.idle(100);
		Launch.button(addon, "Back").performClick();
		p = Launch.open_profile(Launch.next(addon, TitleActivity.class));
		p.findViewById(R.id.user_addon).performClick();
		Launch.idle(100);

		Calendar now = Calendar.getInstance();
		assertEquals("" + now.get(Calendar.YEAR), text(p, R.id.year));
		assertEquals("" + (now.get(Calendar.MONTH) + 1), text(p, R.id.month));
		// The calendar opens on the current month, where last month's run has no mark; "<" moves
		// back a month to the marked 15th, and ">" moves forward again.
		assertFalse(marked(p, now.get(Calendar.DATE)));
		Launch.button(p, "<").performClick();
		Launch.idle(100);
		assertEquals("" + run.get(Calendar.YEAR), text(p, R.id.year));
		assertEquals("" + (run.get(Calendar.MONTH) + 1), text(p, R.id.month));
		assertTrue(marked(p, 15));
		assertFalse(marked(p, 16));
		Launch.button(p, ">").performClick();
		assertEquals("" + (now.get(Calendar.MONTH) + 1), text(p, R.id.month));

		// 5 days: no run, both lines on the bottom; 180 days: the run of last month
		assertEquals("", text(p, R.id.shosai_distance));
		View graph = p.findViewById(R.id.caloryview);
		Plot empty = new Plot(graph);
		assertEquals(2, empty.lines.size());
		for (RectF line : empty.lines) {
			assertEquals(empty.frame.bottom, line.top, 0.5f);
			assertEquals(empty.frame.bottom, line.bottom, 0.5f);
		}
		// day3 brings last month's run into the details; with type1 the graph has no
		// speed-coloured pixels, and with type2 it has some.
		p.findViewById(R.id.day3).performClick();
		assertEquals("5.5km", text(p, R.id.shosai_distance));
		assertEquals("200.4kcal", text(p, R.id.shosai_cal));
		p.findViewById(R.id.type1).performClick();
		assertEquals(0, blue(graph));
		p.findViewById(R.id.type2).performClick();
		assertTrue(blue(graph) > 0);

		// 10 days with a run today at 2 km/h: both dots on the right edge, under today's date; speed scale 2, 1, 1, 0
		Launch.sql("insert into traning_timestamp values (?, ?, 0, 600, 1.0, 50.0, 2.0)",
				new SimpleDateFormat("yyyyMMdd").format(now.getTime()), new SimpleDateFormat("yyyyMMdd120000").format(now.getTime()));
		p.findViewById(R.id.day1).performClick();
		p.findViewById(R.id.type0).performClick();
		Plot today = new Plot(graph);
		assertEquals(2, today.dots.size());
		// Both dots lie on the frame's right edge, within half a pixel.
		for (float x : today.dots) {
			assertEquals(today.frame.right, x, 0.5f);
		}
		int scale = today.texts.indexOf("平均时速[km/h]");
		assertEquals(Arrays.asList("2", "1", "1", "0"), today.texts.subList(scale + 1, scale + 5));

		View shosai = p.findViewById(R.id.shosai);
		// Details toggles the shosai panel between GONE and VISIBLE.
		Launch.button(p, "Details").performClick();
		assertEquals(View.GONE, shosai.getVisibility());
		Launch.button(p, "Details").performClick();
		assertEquals(View.VISIBLE, shosai.getVisibility());

		// user_prof goes back to the profile list.
		p.findViewById(R.id.user_prof).performClick();
		assertNotNull(p.findViewById(R.id.profile_view));
	}

	/** The list's row as laid out on screen. */
	private static View row(ProfileView p, int position) {
		// Idles first so that the list is laid out; getChildAt only reaches rows that are on
		// screen.
		Launch.idle(100);
		return ((ListView) p.findViewById(R.id.profile_view)).getChildAt(position);
	}

	private static void open_row(ProfileView p, int position) {
		ListView list = (ListView) p.findViewById(R.id.profile_view);
		// Passes the row view, position and id, so the list's click listener sees a real item.
		list.performItemClick(row(p, position), position, position);
	}

	private static void enter(ProfileView p, int position, String value) {
		open_row(p, position);
		// The dialog's text is replaced whole before the positive button is pressed, and the idle
		// lets the save run.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_edittext)).setText(value);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
	}

	private static void choose_sensor(ProfileView p, int item) {
		open_row(p, 5);
		// item is the position in the sensor dialog's list, which choose_sensor opens from row 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Launch.idle(100);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down, then up 50 ms later at the same point: a SeekBar moves to that x, and a button
		// gets a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Launch.idle(100);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Bitmap draw(View v) {
		// Renders the view into a bitmap of its own size; a view with zero width or height makes
		// createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether the day's cell shows the mark (a red flower under the number). */
	private static boolean marked(ProfileView p, int day) {
		// Searches cal0 to cal41 for the cell whose tag is the day number as text, and fails if
		// none has it.
		for (int i = 0; i < 42; i++) {
			View cell = p.findViewById(p.getResources().getIdentifier("cal" + i, "id", p.getPackageName()));
			if (("" + day).equals(cell.getTag())) {
				// Samples the pixel at mid width, three quarters of the way down; red above blue
				// by more than 50 counts as marked.
				int px = draw(cell).getPixel(cell.getWidth() / 2, cell.getHeight() * 3 / 4);
				return Color.red(px) - Color.blue(px) > 50;
			}
		}
		throw new AssertionError("no cell for day " + day);
	}

	/** What the graph draws: its frame, texts, dots' x and the bounds of its lines. */
	private static class Plot extends Canvas {
		RectF frame;
		final List<String> texts = new ArrayList<>();
		final List<Float> dots = new ArrayList<>();
		final List<RectF> lines = new ArrayList<>();

		Plot(View graph) {
			// The canvas is backed by a bitmap of the graph's size, so onDraw sees the same width
			// and height as on screen.
			super(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
			((CaloryView) graph).onDraw(this);
		}

		/**
		 * Only the last rectangle drawn is kept as the frame.
		 */
		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			frame = new RectF(left, top, right, bottom);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			dots.add(x);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			lines.add(bounds);
		}
	}

	/** Pixels of the graph's speed colour (line and scale). */
	private static int blue(View graph) {
		// Counts pixels with blue above 200 and red below 100, so 0 means neither the speed line
		// nor its scale was drawn.
		Bitmap b = draw(graph);
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int px = b.getPixel(x, y);
				if (Color.blue(px) > 200 && Color.red(px) < 100) n++;
			}
		}
		return n;
	}
}
