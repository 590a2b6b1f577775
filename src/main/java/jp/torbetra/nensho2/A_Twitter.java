/*
 * Posts a status update to the Twitter API. doOauth builds a signing consumer from the app's key
 * resources and the token pair stored in the profile, and returns null when that pair cannot be
 * used. updateStatus hands the consumer and text to Ansync_parts, which signs and sends the
 * request on a background task. Failures are only printed, and the response is never read.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class A_Twitter {

    // APIのアドレス(OAuthActivityも使う。テストと起動時はローカルのサーバーを指す)
    public static String api_url = "https://api.twitter.com";

    //ここからtwitterの更新関係
    public static void updateStatus(CommonsHttpOAuthConsumer consumer,String s_text) {

        try {
            Ansync_parts(consumer, s_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when enabled is true, when either stored token is empty, or when building the
     * consumer throws; only the remaining case gets the token pair.
     */
    public static CommonsHttpOAuthConsumer doOauth(Context con, boolean enabled) {

        CommonsHttpOAuthConsumer consumer = null;

        try {
            // アクセストークンの取得
            consumer = new CommonsHttpOAuthConsumer(
                    con.getString(R.string.consumer_key),
                    con.getString(R.string.consumer_secret));

            // データより取得
            String access_token = A_DB.read_profile(con, "token");
            String access_token_secret = A_DB.read_profile(con, "token_secret");

            if (!enabled && access_token.length() > 0 && access_token_secret.length() > 0) {
                // PINコード取得済み
                consumer.setTokenWithSecret(access_token, access_token_secret);
            } else {
                consumer  = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            consumer = null;
        }

        return consumer;
    }



    public static void Ansync_parts(final CommonsHttpOAuthConsumer m_consumer,final String m_text) {

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String result = "";

                try {
                    HttpPost post = new HttpPost(api_url + "/1.1/statuses/update.json");

                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new BasicNameValuePair("status", m_text));

                    // The form body must be set before signing, because OAuth 1.0a includes
                    // form-encoded body parameters in the signature.
                    post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
                    // Turning off the Expect: 100-continue handshake makes the client send the
                    // body with the first request.
                    post.getParams().setBooleanParameter(
                            CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

                    m_consumer.sign(post);

                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    httpClient.execute(post);

                    result = "complete";

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
            }

        }.execute("async world");

    }
}
