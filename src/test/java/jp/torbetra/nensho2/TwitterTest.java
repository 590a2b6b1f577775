/*
 * Runs the Twitter sign-in and the tweet screen against a local TwitterServer that stands in for
 * the API, with the app's own consumer key and secret. Each test starts a fresh server, points
 * A_Twitter.api_url at it and closes it afterwards. Sign-in goes Profile row, then OAuthActivity's
 * WebView, then the callback URL, and the result is handed back to ProfileView by hand. Posting is
 * checked through the server's queue of received requests. Work done on background threads is
 * awaited by polling the main looper.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import twitter.TwitterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private TwitterServer server;

	@Before
	public void start_server() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		server = new TwitterServer(app.getString(R.string.consumer_key), app.getString(R.string.consumer_secret));
		// Every request the app makes goes to this server for the duration of the test.
		A_Twitter.api_url = server.url();
	}

	@After
	public void stop_server() {
		server.close();
	}

	/** Profile → Twitter row → sign-in; the token pair and screen name are stored and shown. */
	@Test
	public void sign_in_from_profile() throws Exception {
		ProfileView profile = Launch.open_profile(Launch.title());
		click_twitter_row(profile);
		OAuthActivity oauth = Launch.next(profile, OAuthActivity.class);

		// the authorize page approves at once; the WebView gets the redirect to the callback
		WebView view = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
		// The authorize URL is built off the main thread, so the test waits until the WebView has
		// been told to load it.
		await(() -> shadowOf(view).getLastLoadedUrl() != null);
		// The WebView loads nothing, so the test fetches the page itself and keeps the redirect
		// instead of following it; the Location header is the callback URL.
		HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		http.setInstanceFollowRedirects(false);
		String location = http.getHeaderField("Location");
		http.disconnect();
		// True means the client took over the callback instead of letting the WebView load it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location));
		await(oauth::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		// Robolectric does not pass the result back by itself, so it is delivered to the profile
		// by hand.
		shadowOf(profile).receiveResult(oauth.getIntent(), Activity.RESULT_OK,
				shadowOf(oauth).getResultIntent());

		String token = A_DB.read_profile(profile, "token"), secret = A_DB.read_profile(profile, "token_secret");
		// The server issues tokens that start with its user id and a dash.
		assertTrue(token.startsWith(server.user_id + "-") && secret.length() > 0);
		assertEquals(server.screen_name, A_DB.read_profile(profile, "twitter_id"));
		ListView list = (ListView) profile.findViewById(R.id.profile_view);
		// Row 3 of the profile list is the Twitter row; a row built fresh from the adapter shows
		// the current label.
		TextView label = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.label);
		assertEquals(server.screen_name, label.getText().toString());
	}

	/** Sign-in failures: with no network only the notice shows; a denied sign-in stores nothing. */
	@Test
	public void sign_in_fails() {
		ProfileView profile = Launch.open_profile(Launch.title());
		ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so that it can be put back for the second attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click_twitter_row(profile);
		assertEquals(profile.getString(R.string.netrowktrouble), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(profile).getNextStartedActivity());

		// the row opens the sign-in again on the next tap; the user denies it
		shadowOf(cm).setActiveNetworkInfo(network);
		click_twitter_row(profile);
		OAuthActivity oauth = Launch.next(profile, OAuthActivity.class);
		WebView view = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> shadowOf(view).getLastLoadedUrl() != null);
		// A callback carrying "denied" ends the sign-in as cancelled.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://nensho.example?denied=x"));
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
		shadowOf(profile).receiveResult(oauth.getIntent(), Activity.RESULT_CANCELED, shadowOf(oauth).getResultIntent());
		// Nothing stored reads back as an empty string.
		assertEquals("", A_DB.read_profile(profile, "token"));
		assertEquals("", A_DB.read_profile(profile, "twitter_id"));
	}

	/**
	 * TwitterSetActivity (never started by the app) started with its caller's extras posts the
	 * edited status, signed with the stored token, then asks scene 8 for a review and opens the store.
	 */
	@Test
	public void tweet_then_review() throws Exception {
		Launch.title();
		signed_in();
		TwitterSetActivity tweet = start_tweet(8);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) dialog.findViewById(R.id.twitter_edittext);
		// The proposed text ends with the store URL.
		assertTrue(text.getText().toString().endsWith(tweet.getString(R.string.google_japan_url)));
		text.setText(" edited post ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(0);

		// Waits up to 5 s for the server thread; the leading and trailing spaces are trimmed
		// before posting.
		TwitterServer.Received post = server.received.poll(5, TimeUnit.SECONDS);
		assertEquals("/1.1/statuses/update.json", post.path);
		assertTrue(post.signed);
		assertEquals("edited post", post.status);

		// The review question shows only after the looper has run further, and it is a new dialog.
		Launch.idle(600);
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(review.isShowing() && review != dialog);
		review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle(0);
		Intent store = shadowOf(tweet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(tweet.getString(R.string.google_japan_url), store.getDataString());
		// Returning from the store sends the screen back to the title.
		shadowOf(tweet).receiveResult(store, Activity.RESULT_CANCELED, null);
		Launch.next(tweet, TitleActivity.class);
	}

	/** The tweet screen's branches: other scenes go back to the title without a review; no token posts nothing. */
	@Test
	public void tweet_branches() throws Exception {
		Launch.title();
		signed_in();
		TwitterSetActivity tweet = start_tweet(9);
		// For scene 9 the neutral button leads straight to the title with no review dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Launch.idle(600);
		Launch.next(tweet, TitleActivity.class);

		Launch.profile("token", "");
		start_tweet(8);
		Launch.idle(600);
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		// Without a token no post dialog appears; the review dialog shows at once.
		assertTrue(review.isShowing() && review.findViewById(R.id.twitter_edittext) == null);
		// A timeout of 0 checks the queue without waiting.
		assertNull(server.received.poll(0, TimeUnit.SECONDS));
	}

	/** A token pair as a sign-in stores it, known to the server. */
	private void signed_in() {
		Launch.profile("token", "tok");
		Launch.profile("token_secret", "sec");
		// The server accepts only pairs it was told about, so both sides must hold the same pair.
		server.add_token("tok", "sec");
	}

	private static TwitterSetActivity start_tweet(int scene) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterSetActivity.class)
				.putExtra("time", 600).putExtra("count", 2500).putExtra("scene", scene)
				.putExtra("type", "scenario").putExtra("point", 100);
		// setup() runs the activity through create, start and resume, so its dialog is already
		// showing.
		return Robolectric.buildActivity(TwitterSetActivity.class, intent).setup().get();
	}

	private static void click_twitter_row(ProfileView profile) {
		ListView list = (ListView) profile.findViewById(R.id.profile_view);
		// A row view built by the adapter stands in for the tapped row at position 3.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Launch.idle(100);
	}

	/** Waits (bounded) for the sign-in's AsyncTask threads, running what they post to the main looper. */
	private static void await(BooleanSupplier done) {
		// Gives up after 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
			// poll waits up to 50 ms for a message posted from another thread; idle then runs
			// everything queued.
			looper.poll(50);
			looper.idle();
		}
	}
}
