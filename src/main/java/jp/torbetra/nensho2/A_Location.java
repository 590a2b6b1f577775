/*
 * An IntentService that, for each intent it handles, broadcasts a "receive_recognition" intent
 * limited to this app's package, with the activity_type, confidence and time extras all set to
 * empty strings.
 */
package jp.torbetra.nensho2;

import android.app.IntentService;
import android.content.Intent;

public class A_Location extends IntentService {

    private static final String TAG = "LocationIntentService";

    public A_Location() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent notifyIntent = new Intent("receive_recognition");
        notifyIntent.setPackage(getPackageName());
        notifyIntent.putExtra("activity_type", "");
        notifyIntent.putExtra("confidence", "");
        notifyIntent.putExtra("time", "");
        sendBroadcast(notifyIntent);
    }
}
