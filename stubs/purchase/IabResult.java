/*
 * Stand-in for the in-app billing helper's IabResult (no store here).
 * A response code (0 = success) and a message.
 */
package purchase;

public class IabResult {
	private final int response;
	private final String message;

	/**
	 * The sample appends the response description to this message.
	 */
	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
