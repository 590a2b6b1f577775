/*
 * Opens the title screen against a local TwitterServer built from the app's consumer key and
 * secret. It prints the visible texts and buttons and saves a PNG of the window. A_Twitter.api_url
 * is pointed at the server before the title launches so that Twitter calls go there. The try block
 * closes the server afterwards.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import twitter.TwitterServer;

/**
 * The app's start (README): launches LogoActivity under Robolectric, follows it to the title
 * screen, prints that screen's visible texts and buttons and writes target/title.png.
 * Not a test of the plain run: start it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		try (TwitterServer server = new TwitterServer(
				string(R.string.consumer_key), string(R.string.consumer_secret))) {
			A_Twitter.api_url = server.url();
			TitleActivity title = Launch.title();
			View root = title.getWindow().getDecorView();
			System.out.println("Title screen of " + title.getString(R.string.app_name) + ":");
			print(root);
			// Faded views keep their last animation frame: draw at the current time, as a frame would.
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			// The bitmap takes the window's laid-out size, so the root must have been measured by
			// this point.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/title.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		}
	}

	private static String string(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	private static void print(View v) {
		// An invisible view hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String kind = v instanceof android.widget.Button ? "button" : "text";
			// A clickable button prints as [button] and a plain label as [text, not clickable],
			// each followed by its text.
			System.out.println("  [" + kind + (v.isClickable() ? "" : ", not clickable") + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
