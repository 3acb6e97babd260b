/*
 * Drives the news, fundraising and volunteer screens through Robolectric against a local CMS
 * server on port 8765, which is started before each test. Each flow starts at a menu tile and
 * reads rows from the resulting list. It then uses the search box and its cancel button, and opens
 * a row to check the detail text, the share dialog or the join button. The volunteer test keeps
 * the list's ActivityController so it can cycle that screen after the contact form finishes, and
 * then check that the row shows the new count. The last test opens the contact form directly and
 * steps it through each rejected entry before one it accepts.
 */
package com.melvedex.activity;

import static com.melvedex.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.data.ExceedingsApplication;
import com.melvedex.model.SocialData;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppConstants;
import com.melvedex.util.AppData;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The news, fundraising and volunteer flows from their menu tiles, and the contact form's checks. */
@RunWith(RobolectricTestRunner.class)
public class NewsFundVolunteerTest {

	@Before
	public void setUp() throws Exception {
		// The server starts on the same port before each test, and the donation address the
		// fundraising test expects uses this port.
		CmsServer.start(8765);
	}

	/** The app's start, once it has loaded the brand and its tiles. */
	private static Activity menu() throws Exception {
		// setup() runs create, start and resume, so the splash screen begins loading the brand at
		// once; the wait below treats an adapter on the tile list as the sign that this load has
		// finished.
		Activity menu = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
		final ListView tiles = (ListView) menu.findViewById(R.id.lv_tiles);
		waitUntil(() -> tiles.getAdapter() != null);
		return menu;
	}

	/**
	 * Reads a TextView by id from a row or a window; the cast fails if the id belongs to another
	 * kind of view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The search icon is clicked before the text is typed, as on screen; img_srch is the button
	 * the tests press afterwards to leave search and get the full list back.
	 */
	private static void search(Activity activity, String text) {
		activity.findViewById(R.id.img_search).performClick();
		((EditText) activity.findViewById(R.id.et)).setText(text);
	}

	/**
	 * Detail screens count as loaded once the sv view turns visible, and the text checks that
	 * follow rely on this wait.
	 */
	private static void waitShown(final Activity activity) throws Exception {
		waitUntil(() -> activity.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newsCategoriesToNewsToItem() throws Exception {
		Activity categories = tile("News").get();
		ListView list = list(categories, 2);
		assertEquals("Announcements", text(list.getChildAt(0), R.id.txt_row_title));
		// "PRE" is expected to leave only the Press row, so the match ignores case.
		search(categories, "PRE");
		list(categories, 1);
		assertEquals("Press", text(list.getChildAt(0), R.id.txt_row_title));
		// Leaving search brings back both categories, so the tap below acts on the full list,
		// where Announcements is row 0.
		categories.findViewById(R.id.img_srch).performClick();
		list(categories, 2);

		Activity news = open(tap(list, 0)).get();
		assertEquals("Announcements", ((TextView) news.findViewById(R.id.txt_abar_title)).getText().toString());
		list = list(news, 2);
		// newest first
		assertEquals("Cafe reopens", text(list.getChildAt(0), R.id.txt_row_title));
		// The row's date is kept so the detail screen is checked for the same text instead of a
		// fixed string.
		String date = text(list.getChildAt(0), R.id.txt_re_time);
		assertFalse(date.isEmpty());

		Activity item = open(tap(list, 0)).get();
		waitShown(item);
		assertEquals("Cafe reopens", text(item.getWindow().getDecorView(), R.id.txt_nd_title));
		assertEquals(date, text(item.getWindow().getDecorView(), R.id.txt_nd_stime));
		assertEquals("The pier cafe is open again.", text(item.getWindow().getDecorView(), R.id.txt_nd_des));
		// Share opens a dialog, and only the email option inside it is checked.
		item.findViewById(R.id.img_share).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_email));
	}

	@Test
	public void fundraisingSearchDetailAndGive() throws Exception {
		Activity campaigns = tile("Fundraising").get();
		ListView list = list(campaigns, 2);
		assertEquals("Pier roof repair", text(list.getChildAt(0), R.id.txt_row_title));
		search(campaigns, "piano");
		list(campaigns, 1);
		assertEquals("New piano", text(list.getChildAt(0), R.id.txt_row_title));
		// Robolectric publishes filter results at once, so the row is tapped on the full list
		campaigns.findViewById(R.id.img_srch).performClick();
		list(campaigns, 2);

		Activity detail = open(tap(list, 1)).get();
		waitShown(detail);
		View root = detail.getWindow().getDecorView();
		assertEquals("New piano", text(root, R.id.txt_vd_title));
		// Amounts show as dollars with thousands separators and two decimals. The int progress bar
		// gets 12450 of 30000, so 12450.50 is not rounded up to 12451.
		assertEquals("$12,450.50", text(root, R.id.txt_vd_joined));
		assertEquals("$30,000.00", text(root, R.id.txt_vd_needed));
		ProgressBar bar = (ProgressBar) detail.findViewById(R.id.pb_vd);
		assertEquals(30000, bar.getMax());
		assertEquals(12450, bar.getProgress());

		// The negative button of the give dialog is the one that leads to the browser intent; the
		// main looper is idled so any work the click posted runs before the started activity is
		// read.
		detail.findViewById(R.id.btn_join).performClick();
		AlertDialog give = (AlertDialog) ShadowDialog.getLatestDialog();
		give.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent site = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://localhost:8765/files/weblink.html", site.getDataString());

		// with no donation site configured, Ok tells so
		AppData appData = ((ExceedingsApplication) detail.getApplication()).getAppData();
		// The replacement is made on the live AppData, so the next Join tap on the same screen
		// reads it without the screen being reopened.
		appData.setSocialdata(new SocialData(new JSONObject()));
		detail.findViewById(R.id.btn_join).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("Donations not availabe", text(notice.getWindow().getDecorView(), android.R.id.message));
		// No browser intent starts in this case, and the notice is closed with its positive button
		// before the next screen opens.
		assertNull(shadowOf(detail).getNextStartedActivity());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the campaigns fail to load (no connection); search opened and cancelled after the error
		unreachable("widgetServiceUrl");
		// The list is opened by intent with widgetId "16" as a String extra, not from the menu.
		Activity failed = open(new Intent(detail, FundraisingListActivity.class).putExtra("widgetId", "16")).get();
		// The wait skips both the old notice and any progress dialog shown while loading, so the
		// first other dialog is the error alert.
		waitUntil(() -> ShadowDialog.getLatestDialog() != notice && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Unable to load the content. Please check your connection and try again.",
				text(error.getWindow().getDecorView(), android.R.id.message));
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the error is dismissed, search is opened and cancelled, and search_lo is expected
		// to be visible even though the load failed.
		failed.findViewById(R.id.img_search).performClick();
		failed.findViewById(R.id.img_srch).performClick();
		assertEquals(View.VISIBLE, failed.findViewById(R.id.search_lo).getVisibility());
	}

	@Test
	public void volunteerJoinContactAndTheRowGrows() throws Exception {
		// The flag is static, so it is reset here in case another test in the same JVM left it
		// true; the end of this test expects it to be false again after the list resumes.
		AppConstants.iSJOinedIncreament = false;
		ActivityController<Activity> volunteers = tile("Volunteer");
		ListView list = list(volunteers.get(), 2);
		// Row index 1 is used because Festival stewards is the second volunteer row.
		View row = list.getChildAt(1);
		assertEquals("Festival stewards", text(row, R.id.txt_row_title));

		Activity detail = open(tap(list, 1)).get();
		waitShown(detail);
		View root = detail.getWindow().getDecorView();
		assertEquals("7", text(root, R.id.txt_vd_joined));
		assertEquals("20", text(root, R.id.txt_vd_needed));
		// Joining raises the shown progress from 7 to 8 straight away, before the contact form is
		// opened.
		detail.findViewById(R.id.btn_join).performClick();
		assertEquals(8, ((ProgressBar) detail.findViewById(R.id.pb_vd)).getProgress());

		// Join also starts the contact form and passes the opportunity's title as sponsorname.
		Intent contactIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals("Festival stewards", contactIntent.getStringExtra("sponsorname"));
		Activity contact = open(contactIntent).get();
		fill(contact, "Ann", "Lee", "ann@example.com", "5551234567");
		// Continue starts a chooser that wraps the email intent, with the ten typed digits
		// hyphenated as 3-3-4, and it also finishes the form.
		contact.findViewById(R.id.btn_continue).performClick();
		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@sponsor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Phone: 555-123-4567"));
		assertTrue(contact.isFinishing());

		// The kept controller takes the list screen through pause, stop, restart, start and
		// resume, as when returning to it, and idling lets the row update before it is read. The
		// same ListView reference is reused, so the row must change in place.
		volunteers.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = (ProgressBar) list.getChildAt(1).findViewById(R.id.pb);
		// Both the bar and the subtitle show 8 of 20.
		assertEquals(20, bar.getMax());
		assertEquals(8, bar.getProgress());
		assertEquals("8 joined of 20 needed", text(list.getChildAt(1), R.id.txt_row_sub));
		assertFalse(AppConstants.iSJOinedIncreament);
	}

	private static void fill(Activity form, String first, String last, String email, String phone) {
		((EditText) form.findViewById(R.id.et_firstname)).setText(first);
		((EditText) form.findViewById(R.id.et_lastname)).setText(last);
		((EditText) form.findViewById(R.id.et_email)).setText(email);
		((EditText) form.findViewById(R.id.et_mobile)).setText(phone);
	}

	/**
	 * Returns true only when the background is a ColorDrawable in exactly Color.YELLOW; a null,
	 * image or other-colour background counts as not highlighted.
	 */
	private static boolean highlighted(Activity form, int id) {
		View field = form.findViewById(id);
		return field.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) field.getBackground()).getColor() == Color.YELLOW;
	}

	/** Continue on a form that fails; it stays open and starts nothing. */
	private static void refused(Activity form) {
		// Both checks are needed, because a rejected form must neither start the chooser nor
		// finish itself.
		form.findViewById(R.id.btn_continue).performClick();
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	@Test
	public void contactFormChecks() throws Exception {
		Activity menu = menu();
		// The form gets a name and two long ids as extras; the menu, loaded first, only serves as
		// the intent's context.
		Intent intent = new Intent(menu, ContactUsActivity.class)
				.putExtra("sponsorname", "Beach clean").putExtra("id", 2L).putExtra("wIdl", 23L);
		Activity form = open(intent).get();
		// An empty form is refused and all four fields turn yellow.
		refused(form);
		for (int id : new int[] { R.id.et_firstname, R.id.et_lastname, R.id.et_email, R.id.et_mobile })
			assertTrue(highlighted(form, id));

		// Typing clears the first name's highlight before Continue is pressed again. The .info
		// address is still refused and its field is marked, while .com and .org addresses pass
		// elsewhere in this class.
		fill(form, "Ann", "Lee", "ann@example.info", "5551234567");
		assertFalse(highlighted(form, R.id.et_firstname));
		refused(form);
		assertTrue(highlighted(form, R.id.et_email));
		// An address without @ is refused as well.
		fill(form, "Ann", "Lee", "annexample.com", "5551234567");
		refused(form);
		// 123-456-789 is 11 characters
		fill(form, "Ann", "Lee", "ann@example.org", "123456789");
		refused(form);
		assertTrue(highlighted(form, R.id.et_mobile));
		// Ten digits, an accepted address and both names pass, and Continue starts the chooser.
		fill(form, "Ann", "Lee", "ann@example.org", "1234567890");
		form.findViewById(R.id.btn_continue).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).getNextStartedActivity().getAction());
	}
}
