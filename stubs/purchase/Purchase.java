/*
 * Stand-in for the in-app billing helper's Purchase (no store here).
 * Only made by IabHelper for a SKU that a test granted.
 */
package purchase;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	/**
	 * The sample parses this from store JSON and a signature.
	 */
	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
