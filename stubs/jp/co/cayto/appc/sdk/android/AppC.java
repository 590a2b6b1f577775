/*
 * Stand-in for the AppC promotion SDK. It reads no meta-data, uses no network and starts no
 * activity; callWebActivity() only records the call as a log line under tag "AppC".
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;
import android.util.Log;

public class AppC {
	public AppC(Activity activity) {
	}

	public void callWebActivity() {
		Log.i("AppC", "callWebActivity");
	}
}
