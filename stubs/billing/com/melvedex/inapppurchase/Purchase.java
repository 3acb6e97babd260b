/* Stand-in of one billing purchase (stubs/billing): the product's sku and the developer payload. */
package com.melvedex.inapppurchase;

public class Purchase {

	private final String sku;
	private final String developerPayload;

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
}
