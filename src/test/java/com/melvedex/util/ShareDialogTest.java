package com.melvedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvedex.data.ExceedingsApplication;
import com.melvedex.model.About;
import com.melvedex.model.BrandModel;
import com.melvedex.model.SocialData;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.stub.social.FacebookService;
import com.melvedex.stub.social.TwitterService;
import com.melvedex.tvjapan.R;

/** Sharing an item by each channel from the share popup, and the share steps it logs. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * Expected lead line of the SMS and email subject and the Facebook message. "Maple" in it
	 * matches the BrandName set in setUp.
	 */
	private static final String LEAD = "Check this out from Maple Channel.\nメープルチャンネルのアプリ、なかなかいいよ";
	/**
	 * Store links taken from the AppleStoreLink and AndroidStoreLink values of the SocialData in
	 * setUp. The SMS body ends with this text.
	 */
	private static final String LINKS = "\niPhone: http://apple.example/app Android: http://play.example/app";
	private Activity activity;
	private CmsServer cms;

	@Before
	public void setUp() throws Exception {
		// start returns the server already bound to 8765 when one runs, so its record can hold
		// actions from earlier tests. clearActions empties that record so each test counts only
		// its own.
		cms = CmsServer.start(8765);
		cms.clearActions();
		FacebookService.clear();
		TwitterService.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppData appData = ((ExceedingsApplication) activity.getApplication()).getAppData();
		appData.setModel(new BrandModel(new JSONObject("{\"BrandId\":5,\"BrandName\":\"Maple\","
				+ "\"SplashImage\":\"http://localhost:8765/files/splash.png\",\"Description\":\"d\"}")));
		appData.setSocialdata(new SocialData(new JSONObject("{\"BrandNickName\":\"maple\","
				+ "\"AppleStoreLink\":\"http://apple.example/app\",\"AndroidStoreLink\":\"http://play.example/app\","
				+ "\"FbAppId\":\"555\",\"FbPageId\":\"maplepage\",\"TwitterBrandPage\":\"mapletw\"}")));
	}

	/** Opens the popup for the item, taps a row and waits for the expected share steps. */
	private List<String> share(String widgetType, int row, int steps) throws Exception {
		AppData appData = ((ExceedingsApplication) activity.getApplication()).getAppData();
		// The 7 and 42 passed here reappear as widgetId and widgetItemId in each logged action,
		// checked below.
		new ShareDialog(activity, appData, 7, 42, 3, "May 1", 2).showShareDialog(widgetType, "Title", "Desc");
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// The logging calls go over HTTP on other threads. The loop idles the main looper so their
		// callbacks run and sleeps 10 ms per pass. It stops once the record holds the expected
		// count, or after 500 passes, about five seconds.
		for (int i = 0; i < 500 && cms.actions().size() < steps; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<String> logged = new ArrayList<String>();
		for (Map<String, String> a : cms.actions()) {
			assertEquals("AddShareAction", a.get("method"));
			assertEquals("5/7/42/Android", a.get("brandId") + "/" + a.get("widgetId") + "/"
					+ a.get("widgetItemId") + "/" + a.get("deviceType"));
			// Values are trimmed, and an empty action or result stays empty. A step with channel
			// SMS, no action and result Shared becomes "SMS||Shared".
			logged.add(a.get("channel") + "|" + a.get("action").trim() + "|" + a.get("result").trim());
		}
		// An exact count, so extra or missing share steps fail the test, not only missing ones.
		assertEquals(steps, logged.size());
		assertTrue(logged.contains("Popup|Entry|") && logged.contains("Popup|Exit|"));
		return logged;
	}

	@Test
	public void smsOpensTheMessageScreenWithTheItemText() throws Exception {
		List<String> logged = share("News", R.id.ll_share_sms, 4);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(LEAD + "\nTitle" + LINKS, sms.getStringExtra("sms_body"));
		assertTrue(logged.contains("SMS|Entry|") && logged.contains("SMS||Shared"));
	}

	@Test
	public void emailOpensTheChooserWithSubjectAndBody() throws Exception {
		List<String> logged = share("Events", R.id.ll_share_email, 4);
		// The started activity is a chooser, and the mail intent itself is wrapped inside it under
		// EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(LEAD, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check this out from Maple\n\nTitle\nMay 1\nDesc\n\nAlso, download their mobile app:"
				+ "\niPhone: http://apple.example/app\nAndroid: http://play.example/app",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(logged.contains("Email|Entry|") && logged.contains("Email||Shared"));
	}

	@Test
	public void facebookPostsTheItemAsTheSignedInUser() throws Exception {
		List<String> logged = share("Video", R.id.ll_share_fb, 4);
		assertEquals(1, FacebookService.posts().size());
		Map<String, String> post = FacebookService.posts().get(0);
		assertEquals(LEAD, post.get("message"));
		assertEquals("Title", post.get("name"));
		assertEquals("\nTitle\nDesc\n\n iPhone: http://apple.example/app\n Android: http://play.example/app",
				post.get("description"));
		assertEquals("http://localhost:8765/files/splash.png", post.get("picture"));
		assertEquals("http://www.facebook.com/maplepage", post.get("viewFb"));
		assertEquals("https://twitter.com/mapletw", post.get("viewTwts"));
		assertEquals(FacebookService.USER, post.get("from"));
		assertTrue(logged.contains("Facebook|Entry|") && logged.contains("Facebook||Shared"));
		// With an About image, every share's picture is that full URL as the CMS gives it.
		((ExceedingsApplication) activity.getApplication()).getAppData().setAbout(
				new About(new JSONObject("{\"ImagePath\":\"http://localhost:8765/files/about.png\"}")));
		// The first share's four actions are dropped so share counts the second's alone.
		// FacebookService is not cleared, so the second post is at index 1.
		cms.clearActions();
		share("About", R.id.ll_share_fb, 4);
		assertEquals("http://localhost:8765/files/about.png", FacebookService.posts().get(1).get("picture"));
	}

	@Test
	public void twitterTweetsTheItemText() throws Exception {
		List<String> logged = share("Coupons", R.id.ll_share_twitter, 4);
		assertEquals(1, TwitterService.tweets().size());
		assertEquals("Check this coupon out from Maple!", TwitterService.tweets().get(0).get("text"));
		assertTrue(logged.contains("Twitter|Entry|") && logged.contains("Twitter||Shared"));
	}

	/** A type with no branch: the SMS holds only the store links, and its empty tweet is refused. */
	@Test
	public void typeWithNoBranch() throws Exception {
		// "Volunteer" gets no item text, so the body below equals LINKS with no lead or title.
		share("Volunteer", R.id.ll_share_sms, 4);
		assertEquals(LINKS, shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		// The SMS share's actions are dropped so the Twitter share's four steps are counted alone.
		cms.clearActions();
		List<String> logged = share("Volunteer", R.id.ll_share_twitter, 4);
		assertTrue(TwitterService.tweets().isEmpty());
		assertTrue(logged.contains("Twitter||Canceled"));
	}
}
