/*
 * Runs the Twitter sign-in in two background steps that share one consumer and provider. The first
 * step fetches a request token and loads the authorize page into the WebView. The WebView client
 * watches for the callback address, and the oauth_verifier found there starts the second step,
 * which exchanges the verifier for the access token. The second step trades in the request token
 * that the first step stored on the consumer, so the steps must run in this order on the same
 * objects.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Twitterのサインイン(OAuth 1.0a)。
 * extras consumer_key, consumer_secret, callback を受け取り、認証画面をWebViewで表示する。
 * callbackへの遷移からoauth_verifierを読み、アクセストークンを取得して
 * token, token_secret, screen_name を RESULT_OK で返す。失敗・拒否・Backは RESULT_CANCELED。
 */
public class OAuthActivity extends Activity {
	private CommonsHttpOAuthConsumer consumer;
	private CommonsHttpOAuthProvider provider;
	private String callback;
	private WebView web_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		consumer = new CommonsHttpOAuthConsumer(
				intent.getStringExtra("consumer_key"), intent.getStringExtra("consumer_secret"));
		provider = new CommonsHttpOAuthProvider(A_Twitter.api_url + "/oauth/request_token",
				A_Twitter.api_url + "/oauth/access_token", A_Twitter.api_url + "/oauth/authorize");
		callback = intent.getStringExtra("callback");

		web_view = new WebView(this);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(callback)) {
					// Other pages, including the authorize page itself, are loaded by the WebView
					// as usual.
					return false;
				}
				// 拒否されたときはoauth_verifierが無い
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					finish();
				} else {
					oauth_step(verifier);
				}
				// Returning true keeps the WebView from loading the callback address.
				return true;
			}
		});
		setContentView(web_view);
		// Starts step one at once; the view stays empty until the authorize page arrives.
		oauth_step(null);
	}

	/**
	 * verifierがnullならリクエストトークンを取得して認証画面を開き、
	 * あればアクセストークンを取得して結果を返す。通信は別スレッドで行う。
	 */
	private void oauth_step(final String verifier) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					if (verifier == null) {
						return provider.retrieveRequestToken(consumer, callback);
					}
					provider.retrieveAccessToken(consumer, verifier);
					return "";
				} catch (Exception e) {
					e.printStackTrace();
					// null marks failure in either step; onPostExecute then finishes without
					// setting a result, which leaves RESULT_CANCELED.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String url) {
				// The user may have left with Back while the request ran; in that case the closing
				// screen is left alone.
				if (isFinishing()) {
					return;
				}
				if (url != null && verifier == null) {
					web_view.loadUrl(url);
					return;
				}
				// A non-null result at this point is the empty string from a successful
				// access-token step.
				if (url != null) {
					Intent data = new Intent();
					data.putExtra("token", consumer.getToken());
					data.putExtra("token_secret", consumer.getTokenSecret());
					// screen_name comes from the extra parameters of the access-token response.
					data.putExtra("screen_name", provider.getResponseParameters().getFirst("screen_name"));
					setResult(RESULT_OK, data);
				}
				finish();
			}
		}.execute();
	}
}
