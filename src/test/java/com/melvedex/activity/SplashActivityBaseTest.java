/*
 * Checks how the app starts through AppHost. With an empty argument, the splash screen loads the
 * brand and shows its tile menu; the "Seven Digit" and "Multi Code" arguments open
 * CodeLoginActivity first. Each login test types a code and then either follows to the menu and
 * reads the stored AccessKey and accessCode, or reads the error popup and confirms nothing was
 * stored or started. The saved-key assertions show that the preferences opened here by name are
 * the ones the login screen writes.
 */
package com.melvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.data.ExceedingsApplication;
import com.melvedex.stub.host.AppHost;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;
import com.melvedex.util.SplashUtil;

/** The start: brand layout to menu, tile to screen, and the code-login gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityBaseTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppHost.setUpDevice();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("codeLoginPrefernces",
				Context.MODE_PRIVATE);
	}

	/**
	 * Shared by the start and login tests, so both paths must end on the same menu: the brand
	 * name, 14 tiles, and About first.
	 */
	private static void assertMenu(Activity menu) {
		assertTrue(menu instanceof SplashActivityBase);
		assertEquals("Harbourside Arts Centre", ((TextView) menu.findViewById(R.id.txt_brand_name)).getText());
		ListView tiles = (ListView) menu.findViewById(R.id.lv_tiles);
		assertEquals(14, tiles.getCount());
		assertEquals("About", tiles.getItemAtPosition(0));
	}

	@Test
	public void startLoadsTheBrandAndListsItsTiles() throws Exception {
		// The brand load fills AppData on the application object and also leaves a cache file that
		// SplashUtil can read back.
		Activity menu = AppHost.start("");
		assertMenu(menu);
		AppData appData = ((ExceedingsApplication) menu.getApplication()).getAppData();
		assertEquals(101, appData.getModel().getBrandId());
		assertEquals("harbourside", appData.getSocialdata().getBrandNickName());
		assertEquals("About Harbourside", appData.getAbout().getTitle());
		assertEquals(2, appData.getBanners().size());
		assertTrue(appData.isLocalRecordEnabled());
		assertNotNull(SplashUtil.loadFromCacheFile(menu));
	}

	@Test
	public void aTileStartsItsScreenWithTheTileExtras() throws Exception {
		Activity menu = AppHost.start("");
		// After a tap, the started intent is read from the menu's shadow. About gets its widgetId
		// as a String, while BrandTileId is a long.
		AppHost.tap(menu, "About");
		Intent about = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.melvedex.activity.AboutActivity", about.getComponent().getClassName());
		assertEquals("12", about.getStringExtra("widgetId"));
		assertEquals(3L, about.getLongExtra("BrandTileId", 0));
		AppHost.tap(menu, "Website");
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.melvedex.activity.Weblink_WebView_Activity1", web.getComponent().getClassName());
		// The website tile passes its page address, its tile id as wIdl, and the brand id 101 that
		// the model also holds.
		assertEquals("http://localhost:8765/files/weblink.html", web.getStringExtra("pageurl"));
		assertEquals(24L, web.getLongExtra("wIdl", 0));
		assertEquals(101L, web.getLongExtra("brandId", 0));
	}

	@Test
	public void aRefusedAccessKeyShowsTheErrorAlert() throws Exception {
		// The key is written with commit() before the splash screen is built, so the screen's
		// first load already sends it.
		prefs.edit().putString("AccessKey", "REVOKED").commit();
		Activity menu = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
		AppHost.settle();
		TextView message = (TextView) AppHost.shownDialog().findViewById(android.R.id.message);
		assertEquals("Unable to load the content. Please check your connection and try again.",
				message.getText().toString());
		// No tiles are listed after the refusal.
		assertEquals(0, ((ListView) menu.findViewById(R.id.lv_tiles)).getCount());
	}

	@Test
	public void aGoodSevenOrNineDigitCodeSavesTheKeyAndReachesTheMenu() throws Exception {
		// Each case gives the login kind, the typed digits and the saved form of the code: a
		// seven-digit code gets one hyphen after three digits, and a nine-digit code gets one
		// after each group of three.
		String[][] cases = { { "Seven Digit", "4721936", "472-1936" },
				{ "Multi Code", "583920174", "583-920-174" } };
		for (String[] c : cases) {
			Activity login = AppHost.start(c[0]);
			assertTrue(login instanceof CodeLoginActivity);
			assertMenu(AppHost.follow(AppHost.typeCode(login, c[1])));
			// Both codes give the same key, and the code is saved as shown, hyphens included.
			assertEquals("BRAND-KEY-1001", prefs.getString("AccessKey", null));
			assertEquals(c[2], prefs.getString("accessCode", null));
		}
	}

	@Test
	public void aWrongOrShortCodeShowsTheErrorPopup() throws Exception {
		// A full-length wrong code gets the invalid-code message, while a code shorter than its
		// kind's length (5 of 7, 8 of 9) gets "Incorrect Code".
		String invalid = "Invalid access code. Please check the code and try again.";
		// a fourth value: the code typed first, then a backspace over its first hyphen (which takes the
		// digit before it too) and digits typed up to the field's length
		String[][] cases = { { "Seven Digit", "1234567", invalid }, { "Multi Code", "123456789", invalid },
				{ "Seven Digit", "12345", "Incorrect Code" }, { "Multi Code", "12345678", "Incorrect Code" },
				{ "Seven Digit", "12", "Incorrect Code", "472-1936" },
				{ "Multi Code", "01", "Incorrect Code", "583-920-174" } };
		for (String[] c : cases) {
			Activity login = AppHost.start(c[0]);
			if (c.length > 3) {
				EditText field = (EditText) login.findViewById(R.id.et_login_code);
				field.setText(c[3]);
				// delete(3, 4) removes just the hyphen, the same edit a backspace at this caret
				// makes, and the field's own handling reacts to it.
				field.setSelection(4);
				field.getText().delete(3, 4);
			}
			AppHost.typeCode(login, c[1]);
			Dialog popup = AppHost.shownDialog();
			assertEquals(c[2], ((TextView) popup.findViewById(R.id.tv_error_codelogin_msg)).getText());
			// The popup is closed with btn_cancel_purchase before the next case starts a fresh
			// login screen.
			popup.findViewById(R.id.btn_cancel_purchase).performClick();
			assertNull(prefs.getString("AccessKey", null));
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}
}
