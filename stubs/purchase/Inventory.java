/*
 * Stand-in for the in-app billing helper's Inventory (no store here).
 * Holds only the purchases IabHelper puts in it: those a test granted, none otherwise.
 */
package purchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	void add(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	/** null when the SKU is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
