/*
 * Exercises backup and restore through the title screen's options menu; each action is confirmed
 * with an alert and runs off the main thread. Backup writes the encrypted zip nensho_2.dat to
 * external storage and reports with a toast. Restore reads the zip back into the database and
 * reports with an alert, or with an error toast. Because the work finishes on another thread, the
 * tests wait for those toasts and alerts with a bounded loop.
 */
package jp.torbetra.nensho2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The title screen's options menu: backup to and restore from the password-protected zip. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Test
	public void backupThenRestoreBringsOldValuesBack() throws Exception {
		Launch.full_profile();
		TitleActivity title = Launch.title();
		File dat = new File(Environment.getExternalStorageDirectory(), "nensho_2.dat");

		menu(title, R.string.backup);
		Dialog progress = yes();
		assertEquals(title.getString(R.string.menu_process),
				((TextView) progress.findViewById(R.id.download_message_id)).getText().toString());
		// The progress dialog stays up until the backup thread reports.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(title.getString(R.string.dl_downloadok), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		assertTrue(new net.lingala.zip4j.ZipFile(dat).isEncrypted());
		// The written file is also handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dat.getPath()));

		// A new install: the app's files are gone, the archive on external storage stays.
		for (File f : title.getFilesDir().listFiles()) {
			f.delete();
		}
		title = Launch.title();
		// A changed name shows that the restore, not the fresh copy, sets the value.
		Launch.profile("user_name", "Bo");
		menu(title, R.string.restore);
		yes();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(title.getString(R.string.restored), message());
		// The name written before the backup is back.
		assertEquals("Aki", A_DB.read_profile(title, "user_name"));
	}

	@Test
	public void restoreWithoutOrFromDamagedArchiveKeepsData() throws Exception {
		Launch.full_profile();
		TitleActivity title = Launch.title();
		menu(title, R.string.restore);
		yes();
		// With no archive yet, restore stops with an alert and copies nothing.
		assertEquals(title.getString(R.string.file_not_found), message());

		// A backup leaves its copy _nensho_2.db behind; a failed restore must not copy it back.
		menu(title, R.string.backup);
		yes();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		ShadowToast.reset();
		Launch.profile("user_name", "Bo");
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "nensho_2.dat"))) {
			// 100 zero bytes are not a zip, so this restore must fail.
			out.write(new byte[100]);
		}
		menu(title, R.string.restore);
		yes();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(title.getString(R.string.dl_error), ShadowToast.getTextOfLatestToast());
		// The name changed after the backup survives the failed restore.
		assertEquals("Bo", A_DB.read_profile(title, "user_name"));
	}

	/** Opens the options menu and picks the item with this title. */
	private static void menu(TitleActivity title, int text) {
		title.openOptionsMenu();
		Launch.idle(100);
		Menu menu = shadowOf(title).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title.getString(text))) {
				// performIdentifierAction returns true when the item was handled.
				assertTrue(menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
				return;
			}
		}
		throw new AssertionError("no menu item " + title.getString(text));
	}

	/** Answers Yes to the confirm alert; returns the last dialog shown (the progress dialog, if any). */
	private static Dialog yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clears the recorded alerts so that waitFor and message see only alerts shown after this
		// answer.
		ShadowAlertDialog.reset();
		Launch.idle(0);
		return ShadowDialog.getLatestDialog();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Runs the main looper until the backup thread's result has arrived (bounded). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep plus main-looper idling, about five seconds, before
		// failing.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Launch.idle(10);
		}
		assertTrue("no result from the backup thread", done.getAsBoolean());
	}
}
