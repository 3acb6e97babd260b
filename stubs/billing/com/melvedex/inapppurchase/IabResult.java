/* Stand-in of the billing result (stubs/billing): a response code and its message. */
package com.melvedex.inapppurchase;

public class IabResult {

	static final int OK = 0;
	static final int USER_CANCELED = 1;

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isFailure() {
		return response != OK;
	}

	public String toString() {
		return "IabResult: " + message + " (" + response + ")";
	}
}
