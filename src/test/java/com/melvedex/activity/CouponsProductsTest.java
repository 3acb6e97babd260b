/*
 * Runs the coupon and shop flows from their menu tiles against a local CMS server, started on port
 * 8765 before each test with phone-state permission granted. Screens are opened with the
 * TestSupport helpers. list is called with the row count each step expects, tap clicks a row and
 * gives the intent it started, and open builds that activity. The CMS records the actions the app
 * reports, and tests clear that record right before a tap so that the first entry afterwards
 * belongs to it. Detail screens count as loaded once their scroll view becomes visible.
 */
package com.melvedex.activity;

import static com.melvedex.TestSupport.list;
import static com.melvedex.TestSupport.open;
import static com.melvedex.TestSupport.tap;
import static com.melvedex.TestSupport.tile;
import static com.melvedex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.stub.cms.CmsServer;
import com.melvedex.tvjapan.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupons and products flows from their menu tiles. */
@RunWith(RobolectricTestRunner.class)
public class CouponsProductsTest {

	/**
	 * Kept so that tests can read and clear the actions the app posts to the server.
	 */
	private CmsServer cms;

	@Before
	public void setUp() throws Exception {
		cms = CmsServer.start(8765);
		// Granted before any screen starts, so no flow meets a denied phone-state permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Opens the search box and types into it. The list filters on the text change, with no submit
	 * step.
	 */
	private static void search(Activity activity, String text) {
		activity.findViewById(R.id.img_search).performClick();
		((EditText) activity.findViewById(R.id.et)).setText(text);
	}

	private static Activity detail(Intent intent, final int scrollId) throws Exception {
		final Activity activity = open(intent).get();
		waitUntil(() -> activity.findViewById(scrollId).getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void couponCategoriesSearchListDetailAndRedeem() throws Exception {
		Activity categories = tile("Coupons").get();
		ListView list = list(categories, 3);
		// "TICK" leaves only "Tickets", so matching ignores case.
		search(categories, "TICK");
		list(categories, 1);
		assertEquals("Tickets", ((TextView) list.getChildAt(0).findViewById(R.id.tv_row_title)).getText());
		// This tap closes the search, and all three categories come back.
		categories.findViewById(R.id.img_srch).performClick();
		list(categories, 3);

		final Activity gifts = open(tap(list, 1)).get();
		// Only waits for txt_invisible to show on the gifts category screen.
		waitUntil(() -> gifts.findViewById(R.id.txt_invisible).getVisibility() == View.VISIBLE);

		// The controller is kept so that the coupon list can later be paused and resumed to reload
		// it.
		ActivityController<Activity> couponsScreen = open(tap(list, 0));
		Activity coupons = couponsScreen.get();
		assertEquals("Food & Drink", text(coupons, R.id.txt_abar_coupon_title));
		final ListView couponList = list(coupons, 2);
		Activity cake = detail(tap(couponList, 1), R.id.sv);
		assertEquals("CAKE-50", text(cake, R.id.txt_redeem_text));
		assertNotNull(((ImageView) cake.findViewById(R.id.iv_cv_img_barcode)).getDrawable());
		// The info tap's action must be the first one recorded after this point, carrying
		// widgetItemId "1".
		cms.clearActions();
		cake.findViewById(R.id.img_info).performClick();
		waitUntil(() -> cms.actions().size() > 0);
		assertEquals("1", cms.actions().get(0).get("widgetItemId"));

		Intent coffeeIntent = tap(couponList, 0);
		// Before any redemption, the list passes a redeem count of 0 to the detail screen.
		assertEquals(0, coffeeIntent.getIntExtra("redeemCount", -1));
		final Activity coffee = detail(coffeeIntent, R.id.sv);
		assertEquals("One free coffee at the pier cafe.", text(coffee, R.id.txt_cd_des));
		assertEquals("Valid Until: 12/31/27", text(coffee, R.id.txt_cv_Enddate));
		ImageView qr = (ImageView) coffee.findViewById(R.id.iv_cv_img_qrcode);
		assertNotNull(qr.getDrawable());
		coffee.findViewById(R.id.img_info).performClick();
		assertEquals("One per visitor.", dialogText(R.id.txt_cv_couponinfo));
		coffee.findViewById(R.id.img_share).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_email));

		final ImageView badge = (ImageView) coffee.findViewById(R.id.iv_cv_imageReddemed);
		// The redeemed badge has no background until the server confirms a redemption.
		assertNull(badge.getBackground());
		// The QR tap asks for confirmation, and the second dialog's OK sends the redemption. The
		// badge appears only once the reply arrives, hence the wait.
		qr.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_redeem).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_redeem_ok).performClick();
		waitUntil(() -> badge.getBackground() != null);
		assertEquals("Redeem Coupon : Success", ShadowToast.getTextOfLatestToast());
		// Once redeemed, the same QR tap shows "Already Redeemed." instead of the redeem dialog.
		qr.performClick();
		assertEquals("Already Redeemed.", dialogText(android.R.id.message));

		// the stand-in counted it: back on the list, the coupon opens redeemed
		final Object before = couponList.getAdapter();
		// Pausing and resuming reloads the list. The wait needs both a new adapter instance and
		// two rows, so that the next tap reads fresh data and not the stale adapter.
		couponsScreen.pause().resume();
		waitUntil(() -> couponList.getAdapter() != before && couponList.getChildCount() == 2);
		Intent again = tap(couponList, 0);
		// After the reload, the redeem count passed to the detail is 1, and the detail opens with
		// the badge set.
		assertEquals(1, again.getIntExtra("redeemCount", -1));
		Activity redeemed = detail(again, R.id.sv);
		assertNotNull(redeemed.findViewById(R.id.iv_cv_imageReddemed).getBackground());
		redeemed.findViewById(R.id.iv_cv_img_qrcode).performClick();
		assertEquals("Already Redeemed.", dialogText(android.R.id.message));
	}

	/**
	 * Opens a product detail without going through the lists, by product id, with wIdl and a
	 * category name as extras.
	 */
	private static Intent productIntent(int productId) {
		return new Intent(RuntimeEnvironment.getApplication(), ProductsDetailActivity.class)
				.putExtra("productId", productId).putExtra("wIdl", 18L).putExtra("categoryName", "Books");
	}

	@Test
	public void productCategoriesListDetailAndPage() throws Exception {
		Activity categories = tile("Shop").get();
		assertEquals("Shop", text(categories, R.id.txt_abar_title));
		ListView list = list(categories, 2);
		// "pri" leaves only "Prints" in the shop categories.
		search(categories, "pri");
		list(categories, 1);
		assertEquals("Prints", ((TextView) list.getChildAt(0).findViewById(R.id.tv_row_title)).getText());
		categories.findViewById(R.id.img_srch).performClick();
		list(categories, 2);
		Intent prints = tap(list, 1);
		// The second category row passes category id 1 to the product list.
		assertEquals(1L, prints.getLongExtra("categoryid", 0));

		Activity products = open(prints).get();
		assertEquals("Prints", text(products, R.id.txt_abar_title));
		ListView productList = list(products, 3);
		assertEquals("$25.00", ((TextView) productList.getChildAt(0).findViewById(R.id.tv_row_sub)).getText());
		Activity print = detail(tap(productList, 0), R.id.psv);
		assertEquals("Harbour Print", text(print, R.id.ptv_title));
		assertEquals("$25.00", text(print, R.id.ptv_price));
		assertEquals("A3 linocut of the harbour.", text(print, R.id.ptv_aboutus));
		print.findViewById(R.id.img_share).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_email));

		// Waits for the share action to be recorded before clearing, so it cannot show up as the
		// first action of the page check.
		waitUntil(() -> cms.actions().stream().anyMatch(a -> "AddShareAction".equals(a.get("method"))));
		cms.clearActions();
		// The third product row starts an activity for result, a page screen, instead of a product
		// detail. Opening that page records an AddEntryAction with the brand, item and widget
		// type.
		productList.performItemClick(productList.getChildAt(2), 2, 2);
		Intent pageIntent = shadowOf(products).getNextStartedActivityForResult().intent;
		Activity page = open(pageIntent).get();
		assertEquals("Print Gallery", text(page, R.id.txt_abard_title_banner));
		waitUntil(() -> cms.actions().size() > 0);
		Map<String, String> entry = cms.actions().get(0);
		assertEquals("AddEntryAction", entry.get("method"));
		assertEquals("101", entry.get("brandId"));
		assertEquals("5", entry.get("widgetItemId"));
		assertEquals("Detail", entry.get("widgetType"));
		page.onBackPressed();
		// Pressing back on the page sets result code 565 for the product list.
		assertEquals(565, shadowOf(page).getResultCode());
	}

	@Test
	public void actionButtonOpensTheLinkTheContactFormOrSaysNoData() throws Exception {
		// Its screen is not used; the tile is opened before the product details are built
		// directly.
		tile("Shop");
		Activity print = detail(productIntent(1), R.id.psv);
		// Product 1's action button starts an ACTION_VIEW intent for its web link.
		print.findViewById(R.id.pbt_actionbutton).performClick();
		Intent browser = shadowOf(print).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost:8765/files/weblink.html", browser.getDataString());

		Activity book = detail(productIntent(3), R.id.psv);
		assertEquals("Email", text(book, R.id.pbt_actionbutton));
		book.findViewById(R.id.pbt_actionbutton).performClick();
		Activity form = open(shadowOf(book).getNextStartedActivity()).get();
		// With the fields still empty, continue starts nothing.
		form.findViewById(R.id.btn_continue).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		((EditText) form.findViewById(R.id.et_firstname)).setText("Ann");
		((EditText) form.findViewById(R.id.et_lastname)).setText("Lee");
		((EditText) form.findViewById(R.id.et_email)).setText("ann@example.org");
		((EditText) form.findViewById(R.id.et_mobile)).setText("5551234567");
		form.findViewById(R.id.btn_continue).performClick();
		// The filled form starts an intent that wraps the mail intent under EXTRA_INTENT. Its
		// recipient and subject come from the product, and the form finishes.
		Intent mail = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("shop@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Centre History", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(form.isFinishing());

		Activity sketchbook = detail(productIntent(4), R.id.psv);
		// Product 4 has nothing behind its action button. It starts no activity and shows "No
		// Data!".
		sketchbook.findViewById(R.id.pbt_actionbutton).performClick();
		assertNull(shadowOf(sketchbook).getNextStartedActivity());
		assertEquals("No Data!", dialogText(android.R.id.message));
	}
}
