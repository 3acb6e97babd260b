/*
 * Each test starts the device setup, the CMS server on port 8765 with its action log cleared, and
 * the menu. It then opens a screen through the menu tile with the given title and follows the
 * started activity. Checks read views, the web views' last loaded url and started intents, and
 * logged polls the server's recorded actions until a matching entry appears.
 */
package com.melvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvedex.data.ExceedingsApplication;
import com.melvedex.model.About;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.stub.host.AppHost;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;

/** About, Social, the banner page and the web-link pages, each opened with its menu tile's extras. */
@RunWith(RobolectricTestRunner.class)
public class AboutSocialWebTest {

	private CmsServer cms;
	private Activity menu;
	private AppData appData;

	@Before
	public void setUp() throws Exception {
		AppHost.setUpDevice();
		cms = CmsServer.start(8765);
		// Cleared so logged only finds actions from this test.
		cms.clearActions();
		menu = AppHost.start("");
		appData = ((ExceedingsApplication) menu.getApplication()).getAppData();
	}

	/** Taps the menu tile with this title and answers the screen it opens. */
	private Activity open(String title) throws Exception {
		AppHost.tap(menu, title);
		return AppHost.follow(menu);
	}

	/** Runs the main looper until the stand-in has recorded this action, given as key, value pairs (10 s at most). */
	private void logged(String method, String... keyValues) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Map<String, String> a : cms.actions()) {
				// An action matches when its method is equal and every key named in keyValues has
				// the paired value; e.g. ("widgetId", "12") needs widgetId equal to 12.
				boolean match = a.get("method").equals(method);
				for (int k = 0; k < keyValues.length; k += 2)
					match &= keyValues[k + 1].equals(a.get(keyValues[k]));
				if (match)
					return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(method + " " + java.util.Arrays.toString(keyValues) + " not in " + cms.actions());
	}

	private void shareShows(Activity activity) {
		// The share dialog must be the latest dialog and contain the sms row; it is dismissed so
		// the next dialog check is not confused with it.
		activity.findViewById(R.id.img_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertTrue(share.findViewById(R.id.ll_share_sms) != null);
		share.dismiss();
	}

	private String loaded(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void aboutLoadsAndEachContactButtonStartsItsIntent() throws Exception {
		// With no About held, the loop below waits up to about 10 s for the scroll view to become
		// visible before the org name is read.
		appData.setAbout(null);
		AboutActivity about = (AboutActivity) open("About");
		for (int i = 0; i < 1000 && about.findViewById(R.id.sv).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("About Harbourside",
				((android.widget.TextView) about.findViewById(R.id.txt_org_name)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.iv_banner).getVisibility());
		// Each row holds the view id name, the expected intent action and the expected data; the
		// directions url carries the brand's coordinates.
		String[][] buttons = { { "btn_abt_web", "android.intent.action.VIEW", "http://localhost:8765/files/weblink.html" },
				{ "btn_abt_call", "android.intent.action.CALL", "tel:555-0142" },
				{ "btn_abt_dir", "android.intent.action.VIEW", "http://maps.google.com/maps?saddr=&daddr=51.5072,-0.1276" } };
		for (String[] b : buttons) {
			about.findViewById(R.id.img_info).performClick();
			Dialog info = ShadowDialog.getLatestDialog();
			// The id is looked up by name, so the table can hold plain strings.
			View button = info.findViewById(about.getResources().getIdentifier(b[0], "id", about.getPackageName()));
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			Intent started = shadowOf(about).getNextStartedActivity();
			assertEquals(b[1], started.getAction());
			assertEquals(b[2], started.getDataString());
			// Idling lets the click's dismissal run before the dialog is checked as closed; the
			// info dialog is reopened on each pass.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(!info.isShowing());
		}
		shareShows(about);
		about.onBackPressed();
		// Checked after back so the exit action has had its chance to be sent; the order of these
		// checks does not matter, as each scans the whole log.
		logged("AddEntryAction", "widgetId", "12");
		logged("AddInfoAction", "action", "Website");
		logged("AddInfoAction", "action", "Call");
		logged("AddInfoAction", "action", "Directions");
		logged("AddExitAction", "widgetId", "12");
	}

	@Test
	public void contactDialogHidesCallAndWebsiteTheBrandLacks() throws Exception {
		JSONObject json = new JSONObject(new Scanner(getClass().getResourceAsStream("/cms-data.json"), "UTF-8")
				.useDelimiter("\\A").next()).getJSONObject("About");
		// A phone of "--" and an empty web link must hide call and website while directions stay.
		json.put("PhNo", "--").put("WebLink", "");
		appData.setAbout(new About(json));
		AboutActivity about = (AboutActivity) open("About");
		about.findViewById(R.id.img_info).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, info.findViewById(R.id.btn_abt_web).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btn_abt_call).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_abt_dir).getVisibility());
	}

	@Test
	public void socialTabsLoadTheBrandPagesAndLogEachTab() throws Exception {
		Activity social = open("Social");
		ViewGroup fb = (ViewGroup) social.findViewById(R.id.wv_fb);
		ViewGroup twt = (ViewGroup) social.findViewById(R.id.wv_twt);
		// Each social container holds its web view as child 0.
		assertEquals("http://www.facebook.com/harboursidearts", loaded((WebView) fb.getChildAt(0)));
		social.findViewById(R.id.txt_twitter).performClick();
		assertEquals(View.GONE, fb.getVisibility());
		assertEquals("http://twitter.com/harboursidearts", loaded((WebView) twt.getChildAt(0)));
		// The selected tab's background is the fb_Color resource.
		assertEquals(social.getResources().getColor(R.color.fb_Color),
				((ColorDrawable) social.findViewById(R.id.txt_twitter).getBackground()).getColor());
		social.findViewById(R.id.txt_fb).performClick();
		assertEquals(View.GONE, twt.getVisibility());
		shareShows(social);
		logged("AddMediaAction", "tabName", "Facebook");
		logged("AddMediaAction", "tabName", "Twitter");
	}

	@Test
	public void bannerTapOpensTheBannersPage() throws Exception {
		AboutActivity about = (AboutActivity) open("About");
		// The banner shown is the first of the brand's banners, as showBanner picks index 0, so
		// its title is the one checked on the page.
		about.findViewById(R.id.iv_banner).performClick();
		Activity banner = AppHost.follow(about);
		assertEquals("Summer season",
				((android.widget.TextView) banner.findViewById(R.id.txt_abard_title_banner)).getText().toString());
		assertEquals("http://localhost:8765/files/weblink.html",
				loaded((WebView) banner.findViewById(R.id.banner_webview_commponent)));
		shareShows(banner);
	}

	@Test
	public void webLinkAndYouTubePagesLoadShareAndReturn565() throws Exception {
		// Each row holds the tile title, the widgetId, the expected url and the widgetItemId for
		// the exit action.
		String[][] pages = { { "Website", "24", "http://localhost:8765/files/weblink.html", "1" },
				{ "YouTube", "25", "http://localhost:8765/files/video.html", "2" } };
		for (String[] p : pages) {
			Activity page = open(p[0]);
			assertEquals(p[2], loaded((WebView) page.findViewById(R.id.webview_compontent)));
			shareShows(page);
			page.onBackPressed();
			assertTrue(page.isFinishing());
			// Back must finish the page with result code 565.
			assertEquals(565, shadowOf(page).getResultCode());
			logged("AddExitAction", "widgetId", p[1], "widgetItemId", p[3]);
		}
	}
}
