/*
 * Stand-in for the i-mobile ad SDK's banner AdView. An empty view: it loads and shows no ad and
 * uses no network; start() only records the call as a log line under tag "AdView".
 */
package jp.co.imobile.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final int mediaId;
	private final int spotId;

	private AdView(Context context, int mediaId, int spotId) {
		super(context);
		this.mediaId = mediaId;
		this.spotId = spotId;
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context, mediaId, spotId);
	}

	public void start() {
		Log.i("AdView", "start " + mediaId + "/" + spotId);
	}
}
