/*
 * Calls SoapObjProvider's CMS methods directly against a local CMS server on port 8765, using the
 * service address, SOAP namespace and access key from the app's string resources. The JSON text in
 * each reply's result property is parsed into the model classes and sorted. The last test shows
 * that a connection failure or an unknown method gives null instead of an exception.
 */
package com.melvedex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.melvedex.model.Coupons;
import com.melvedex.model.NewsDetail;
import com.melvedex.model.NewsList;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.tvjapan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CMS calls as the screens make them, against the CMS stand-in at the settings' address. */
@RunWith(RobolectricTestRunner.class)
public class SoapObjProviderTest {

	private android.app.Application context;
	private String widgets, ns, key;

	@Before
	public void setUp() throws Exception {
		CmsServer.start(8765);
		context = RuntimeEnvironment.getApplication();
		widgets = context.getString(R.string.widget_service);
		ns = context.getString(R.string.soap_namespace);
		key = context.getString(R.string.access_key);
	}

	/**
	 * The named property holds the JSON as text, and toString returns that text for parsing.
	 */
	private static String result(SoapObject reply, String name) {
		return reply.getProperty(name).toString();
	}

	@Test
	public void listsAreFilteredByCategoryAndBrandTile() throws Exception {
		JSONArray news = new JSONArray(result(SoapObjProvider.getNewsByCategoryId(2, key, widgets),
				"GetNewsByNewsCatIdResult"));
		List<NewsList> newsList = new ArrayList<NewsList>();
		for (int i = 0; i < news.length(); i++) {
			newsList.add(new NewsList(news.getJSONObject(i)));
		}
		// Sorting and then reversing gives the reverse of NewsList's natural order, so category
		// 2's two items come out as ids 4 then 3.
		Collections.sort(newsList);
		Collections.reverse(newsList);
		assertEquals(2, newsList.size());
		assertEquals(4, newsList.get(0).getNewsId());
		assertEquals(3, newsList.get(1).getNewsId());

		JSONArray categories = new JSONArray(result(SoapObjProvider.getCouponCategoryResponce(4, 101, widgets),
				"GetCouponsCategoriesByBrandTileIdResult"));
		List<Coupons> couponCategories = new ArrayList<Coupons>();
		for (int i = 0; i < categories.length(); i++) {
			couponCategories.add(new Coupons(categories.getJSONObject(i)));
		}
		// Coupons' natural order puts Food & Drink first and Tickets last of the three categories.
		Collections.sort(couponCategories);
		assertEquals(3, couponCategories.size());
		assertEquals("Food & Drink", couponCategories.get(0).getCategoryName());
		assertEquals("Tickets", couponCategories.get(2).getCategoryName());
	}

	@Test
	public void detailsAreLookedUpById() throws Exception {
		SoapObject reply = SoapObjProvider.getDetailresponseById("newsId", 2, Boolean.TRUE, ns,
				"GetNewsByNewsId", widgets);
		NewsDetail detail = new NewsDetail(new JSONObject(result(reply, "GetNewsByNewsIdResult")));
		assertEquals("Cafe reopens", detail.getTitle());

		// An unknown id still returns a reply whose result is an empty JSON object, not null.
		reply = SoapObjProvider.getDetailresponseById("newsId", 99, Boolean.TRUE, ns, "GetNewsByNewsId", widgets);
		assertEquals("{}", result(reply, "GetNewsByNewsIdResult"));
	}

	@Test
	public void aFailedCallGivesNull() {
		// An address with no service behind it and a method the service lacks both come back as
		// null.
		assertNull(SoapObjProvider.getEventByEventId(1, true, "http://localhost:1/WidgetService.asmx"));
		assertNull(SoapObjProvider.getResponse(key, Boolean.TRUE, ns, "NoSuchMethod", widgets));
	}
}
