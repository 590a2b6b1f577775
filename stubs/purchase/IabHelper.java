/*
 * Stand-in for the in-app billing helper (Google Play billing). There is no store here: it binds
 * to no service, starts no activity and answers at once on the calling thread.
 * - startSetup: success.
 * - queryInventoryAsync: success, with an inventory that is empty unless a test granted SKUs.
 * - launchPurchaseFlow: for a SKU nobody granted, ends as cancelled by the user (-1005) with no
 *   Purchase; for a granted one, success with a Purchase of that SKU and payload.
 * - handleActivityResult: false (nothing was started); enableDebugLogging, dispose: nothing.
 * testGrant / testReset are for tests only; the app never calls them.
 */
package purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int IABHELPER_USER_CANCELLED = -1005;

	private static final Set<String> granted = new LinkedHashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * The key is ignored; the sample helper keeps it to verify purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * This stub does not check that setup finished or that another async operation is running; in
	 * both cases the sample helper throws IllegalStateException.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : granted) {
			inv.add(new Purchase(sku, ""));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (granted.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	/** Tests only: from now on the SKU is owned (in inventories and purchase flows). */
	public static void testGrant(String sku) {
		granted.add(sku);
	}

	/** Tests only: nothing is owned. */
	public static void testReset() {
		granted.clear();
	}
}
