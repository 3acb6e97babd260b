/*
 * Stand-in of the in-app billing helper (stubs/billing), which no registry here serves: only the
 * members the audio screens call. There is no store on this device: setup succeeds, the inventory
 * holds the purchases this device owns (none), and every purchase flow ends unpaid. Nothing in the
 * app, no setting, property or start makes a flow paid; only test code may, through the
 * package-private storePays (the one caller lies under src/test).
 */
package com.melvedex.inapppurchase;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** The purchases this device owns, by sku. */
	static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	/** Whether the store takes payment for a purchase flow: false unless test code sets it. */
	static boolean storePays;

	private boolean debug;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		log("setup done");
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		log("inventory: " + owned.keySet());
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
				new Inventory(owned));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!storePays) {
			log("purchase of " + sku + " not paid");
			listener.onIabPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Purchase not paid: " + sku), null);
			return;
		}
		Purchase purchase = new Purchase(sku, extraData);
		owned.put(sku, purchase);
		log("purchase of " + sku + " paid");
		listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
	}

	/** No flow here goes through a store screen, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void log(String message) {
		if (debug)
			System.out.println("IabHelper stand-in: " + message);
	}
}
