/* Stand-in of the billing inventory (stubs/billing): the purchases the device owns, by sku. */
package com.melvedex.inapppurchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) {
		purchases = new LinkedHashMap<String, Purchase>(owned);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
