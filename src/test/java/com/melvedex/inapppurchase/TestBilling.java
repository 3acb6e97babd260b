package com.melvedex.inapppurchase;

/** Test code only: the billing stand-in's store takes payment, or forgets every purchase again. */
public class TestBilling {

	public static void storePays(boolean pays) {
		IabHelper.storePays = pays;
		if (!pays)
			IabHelper.owned.clear();
	}
}
