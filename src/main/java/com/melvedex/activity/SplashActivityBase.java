/*
 * Starting screen that chooses between code login and the brand menu. With no AccessKey in the
 * codeLoginPrefernces preferences and a non-empty code-login type, it hands off to
 * CodeLoginActivity and finishes. Otherwise BrandLayoutTask fetches the brand layout, and
 * showLayout stores its parts in the shared AppData and fills the tile list. The tiles array links
 * the list to openTile: list position i is tile i, so both must come from the same array.
 */
package com.melvedex.activity;

import java.util.ArrayList;
import java.util.Iterator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.model.About;
import com.melvedex.model.BannerList;
import com.melvedex.model.BrandModel;
import com.melvedex.model.SocialData;
import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ImageLoader;
import com.melvedex.util.SplashUtil;
import com.melvedex.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The launcher and main menu. With a code-login type set and no access key saved by
 * CodeLoginActivity it opens the code login; else it loads the brand's layout into AppData, caches
 * the splash image and lists the brand's tiles. A tile opens the activity it names with its extras.
 */
public class SplashActivityBase extends BaseActivity {

	private ListView lvTiles;
	private TextView txtBrandName;
	/**
	 * Starts empty, so a tap before the layout arrives finds no tile; showLayout replaces it.
	 */
	private JSONArray tiles = new JSONArray();
	private BrandLayoutTask brandLayoutTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(
				"codeLoginPrefernces", Context.MODE_PRIVATE);
		// null only when no key was ever saved, so any saved string, even an empty one, skips the
		// code login.
		String savedKey = preferences.getString("AccessKey", null);
		String codeLoginType = getCodeLoginType();
		if (savedKey == null && codeLoginType != null && !codeLoginType.equals("")) {
			Intent intent = new Intent(this, CodeLoginActivity.class);
			intent.putExtra("codeLoginType", codeLoginType);
			startActivity(intent);
			// finish and return stop onCreate before any layout is set or task started, so this
			// screen never shows.
			finish();
			return;
		}
		// Without a saved key, AppData keeps the access key it already holds.
		if (savedKey != null)
			appData.setAccessKey(savedKey);
		setContentView(R.layout.activity_splash_base);
		txtBrandName = (TextView) findViewById(R.id.txt_brand_name);
		lvTiles = (ListView) findViewById(R.id.lv_tiles);
		lvTiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// optJSONObject returns null for a position outside tiles, and openTile ignores
				// null.
				openTile(tiles.optJSONObject(position));
			}
		});
		loadBrandLayout();
	}

	/** The code-login type setting: empty, "Seven Digit" or "Multi Code". */
	protected String getCodeLoginType() {
		return getString(R.string.code_login_type);
	}

	private void loadBrandLayout() {
		brandLayoutTask = new BrandLayoutTask(this, "Loading..");
		brandLayoutTask.execute();
	}

	/** Starts the tile's screen, com.melvedex.activity.<Screen>, with the tile's extras. */
	private void openTile(JSONObject tile) {
		if (tile == null)
			return;
		Intent intent = new Intent();
		// Screen holds a simple class name resolved inside com.melvedex.activity, e.g.
		// "ProductsListActivity".
		intent.setClassName(this, "com.melvedex.activity." + tile.optString("Screen"));
		JSONObject extras = tile.optJSONObject("Extras");
		if (extras != null) {
			Iterator<String> keys = extras.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = extras.opt(key);
				// Strings go in as String extras and any JSON number as a long, so 2.5 arrives as
				// 2 and receivers must use getLong; booleans, arrays and nested objects are
				// dropped. For example {"categoryid": 12} reaches ProductsListActivity's
				// getLong("categoryid") as 12.
				if (value instanceof String)
					intent.putExtra(key, (String) value);
				else if (value instanceof Number)
					intent.putExtra(key, ((Number) value).longValue());
			}
		}
		System.out.println("Menu opens " + tile.optString("Title") + ": " + intent);
		startActivityForResult(intent, 0);
	}

	/** The brand layout's reply into AppData, then the tiles into the menu. */
	private void showLayout(JSONObject layout) throws Exception {
		// Brand and Social are required: getJSONObject throws when either is missing, and doFinish
		// then shows an error. Because Brand is stored first, a reply lacking Social leaves the
		// new brand in AppData with no tiles shown.
		appData.setModel(new BrandModel(layout.getJSONObject("Brand")));
		appData.setSocialdata(new SocialData(layout.getJSONObject("Social")));
		JSONObject about = layout.optJSONObject("About");
		// The rest is optional: a missing About leaves AppData's previous value, missing Banners
		// store an empty list and a missing LocalRecord stores false.
		if (about != null)
			appData.setAbout(new About(about));
		ArrayList<BannerList> banners = new ArrayList<BannerList>();
		JSONArray bannerArray = layout.optJSONArray("Banners");
		for (int i = 0; bannerArray != null && i < bannerArray.length(); i++)
			banners.add(new BannerList(bannerArray.getJSONObject(i)));
		appData.setBanners(banners);
		appData.setLocalRecordEnabled(layout.optBoolean("LocalRecord"));
		// titles is built in the same order as tiles, so a list position maps straight back to its
		// tile in openTile.
		tiles = layout.optJSONArray("Tiles") != null ? layout.getJSONArray("Tiles") : new JSONArray();
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < tiles.length(); i++)
			titles.add(tiles.getJSONObject(i).optString("Title"));
		txtBrandName.setText(appData.getModel().getBrandName());
		lvTiles.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	/** GetBrandLayout with the access key; the splash image is downloaded and cached too. */
	class BrandLayoutTask extends CustomAsyncTask {

		SoapObject responseObject;

		public BrandLayoutTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getBrandLayout(appData.getAccessKey(),
					appData.getLayoutServiceUrl());
			// The splash image is fetched and cached in doTask, and an empty SplashImage skips it;
			// doFinish parses the same result string again.
			if (responseObject != null && responseObject.getProperty("GetBrandLayoutResult") != null) {
				String splash = new JSONObject(responseObject.getProperty("GetBrandLayoutResult")
						.toString()).optString("SplashImage");
				if (!splash.equals(""))
					SplashUtil.saveToCacheFile(SplashActivityBase.this, ImageLoader.download(splash));
			}
		}

		@Override
		public void doFinish() {
			// A null reply offers a retry, which runs a fresh BrandLayoutTask through
			// loadBrandLayout, or a cancel that closes the screen.
			if (responseObject == null) {
				NoConnectivityAlert.noConnectivity(_context, new NoConnectivityAlert.OnReconnect() {
					@Override
					public void onReconnect() {
						loadBrandLayout();
					}
				}, new NoConnectivityAlert.OnCancel() {
					@Override
					public void onCancel() {
						finish();
					}
				});
				return;
			}
			try {
				// A reply without GetBrandLayoutResult fails on toString and, like bad JSON or a
				// missing Brand, ends in the catch with the error shown.
				String jsonString = responseObject.getProperty("GetBrandLayoutResult").toString();
				System.out.println("Response at BrandLayout:" + jsonString);
				showLayout(new JSONObject(jsonString));
			} catch (Exception e) {
				System.out.println("Brand layout not loaded: " + e);
				Utils.showError(_context);
			}
		}
	}
}
