/*
 * Shows the news categories for one brand tile, loaded by SOAP, and opens a category's article
 * list when a row is tapped. onCreate reads the widget and tile ids from the Intent, logs an entry
 * event and starts NewsCategoryLoadingTask. doTask stores the reply, and doFinish parses its JSON
 * array into News items for showList. A search bar, opened and closed by two controls, filters the
 * adapter through the TextWatcher callbacks. Each path that closes search (cancel, row tap, back)
 * clears the filter and hides the keyboard.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.News;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.NewsCategoryAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class NewsCategoryActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private Context context;
	/**
	 * brandId comes from the app model; brandTileId comes from the "BrandTileId" extra and stays 0
	 * when no extras are present.
	 */
	private long brandId, brandTileId;
	private NewsCategoryLoadingTask newsLoadingTask;
	private NewsCategoryAdapter adapter;
	private Typeface typeface;
	private RelativeLayout searchlayout, ablayout;
	private EditText searchBox;
	/**
	 * Widget id parsed from the "widgetId" string extra; it is sent on as a long to the next
	 * screen and in every event.
	 */
	private long wIdl;
	private ImageView imgSearch;
	private Button imgSearchView;
	private InputMethodManager imm;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	/**
	 * Only set here, so every entry and exit event from this screen carries item id 0.
	 */
	private long itemid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String wId = bundle.getString("widgetId");
			brandTileId = bundle.getLong("BrandTileId");
			// The launching Intent must carry widgetId as decimal text, since Long.valueOf throws
			// NumberFormatException on null or non-numeric input.
			wIdl = Long.valueOf(wId);
		}
		System.out.println("newsCategory list  wIdl" + wIdl);
		System.out.println("newsCategory list  brandId" + brandId);
		System.out.println("newsCategory list  tileId" + brandTileId);
		TextView tvHeaderTitle = (TextView) findViewById(R.id.txt_abar_title);
		ImageView imgList = (ImageView) findViewById(R.id.img_list);
		ImageView img_list_devider = (ImageView) findViewById(R.id.img_list_devider);
		searchlayout = (RelativeLayout) findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) findViewById(R.id.search_lo);
		searchBox = (EditText) findViewById(R.id.et);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearchView = (Button) findViewById(R.id.img_srch);
		tvHeaderTitle.setText("News");
		tvHeaderTitle.setTypeface(typeface);
		imgList.setVisibility(View.GONE);
		img_list_devider.setVisibility(View.GONE);
		
		searchBox.addTextChangedListener(this);
		imgSearch.setOnClickListener(this);
		imgSearchView.setOnClickListener(this);

		// Tagged "Listing" to pair with the exit event sent in onBackPressed.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addEntryAction.execute();

		newsLoadingTask = new NewsCategoryLoadingTask(this,
				"Loading CouponsCategory...");
		newsLoadingTask.execute();

	}

	class NewsCategoryLoadingTask extends CustomAsyncTask {
		/**
		 * Hand-off between doTask, which stores the SOAP reply, and doFinish, which parses it.
		 */
		private SoapObject responseObject;

		public NewsCategoryLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doFinish() {
			List<News> categoryList = new ArrayList<News>();
			// A null reply, a missing result property and malformed JSON all end in
			// Utils.showError, and showList is not called.
			if (responseObject != null) {
				if (responseObject
						.getProperty("GetNewsCategoriesByBrandTileIdResult") != null) {
					String jsonString = responseObject.getProperty(
							"GetNewsCategoriesByBrandTileIdResult").toString();
					try {
						JSONArray newsObjectArray = new JSONArray(jsonString);
						// Items keep server order here, e.g. a three-element array gives three
						// News objects; "[]" reaches showList as an empty list and shows the
						// no-content view.
						for (int i = 0; i < newsObjectArray.length(); i++) {
							News news = new News(
									newsObjectArray.getJSONObject(i));
							categoryList.add(news);
						}
						showList(categoryList);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				} else {
					Utils.showError(context);
				}
			} else {
				Utils.showError(context);
			}
		}

		@Override
		public void doTask() throws Exception {
			// Uses brandTileId and brandId, which onCreate sets before starting the task.
			responseObject = SoapObjProvider.getNewsCategoryResponce(
					brandTileId, brandId, appData.getWidgetServiceUrl());
		}

	}

	public void showList(List<News> newsList) {
		TextView noContent = (TextView) findViewById(R.id.txt_invisible);

		ListView listView = (ListView) findViewById(R.id.list);

		// With no categories the search icon is hidden as well, so search cannot be opened on an
		// empty screen.
		if (newsList != null && newsList.size() > 0) {
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Sorts the passed list in place by News's natural ordering.
			Collections.sort(newsList);
			// The adapter stays null until this point, which is why onClick, onTextChanged and
			// onBackPressed check it first.
			adapter = new NewsCategoryAdapter(this, 0, newsList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> arg0,
						final View arg1, final int arg2, final long arg3) {
					/*
					 * --------------------------------------------- Search part
					 */
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					adapter.getFilter().filter("");
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

					/*
					 * -------------------------------------------Search part
					 */

					News news = (News) arg0.getAdapter().getItem(
							arg2);
					Intent intent = new Intent(NewsCategoryActivity.this,
							NewsListActivity.class);
					intent.putExtra("categoryid", news.getCategoryId());
					// "itemid" carries the tapped row's position, not a category id.
					intent.putExtra("itemid", arg2);
					intent.putExtra("widgetId", wIdl);
					intent.putExtra("categoryName", news.getCategoryName());
					intent.putExtra("BrandTileId", brandTileId);
					intent.putExtra("brandId", brandId);
					startActivity(intent);

				}
			});
			// The banner is shown only when there is at least one category.
			Utils.showBanner(this, appData, "News");

		} else {
			ImageView divider2 = (ImageView) findViewById(R.id.img_divider1);
			divider2.setVisibility(View.GONE);
			ImageView imgSearch = (ImageView) findViewById(R.id.img_search);
			imgSearch.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Close-search control: logs the cancel, clears the filter and brings back the action bar.
		case R.id.img_srch:
			String buttonName = "search cancelled";

			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
					buttonName, "Android");
			addEntryAction.execute();

			if (adapter != null) {
				adapter.getFilter().filter("");
			}
			ablayout.setVisibility(View.VISIBLE);
			searchlayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			break;
		// Open-search control: clearing the text also fires onTextChanged with an empty string.
		case R.id.img_search:
			String buttonName2 = "search clicked";

			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
					buttonName2, "Android");
			addEntryAction.execute();

			searchlayout.setVisibility(View.VISIBLE);
			ablayout.setVisibility(View.GONE);
			searchBox.setText("");
			// Shows the keyboard on any focus change of the search box, whether gaining or losing
			// focus.
			searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			// Taking focus triggers the listener above, which opens the keyboard.
			searchBox.requestFocus();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (adapter != null) {
			// Refilters on every keystroke; typing before the list has loaded does nothing.
			adapter.getFilter().filter(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void onBackPressed() {
		// The exit event and view reset run after the default back handling has been started.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addExitAction.execute();
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		if (adapter != null) {
			adapter.getFilter().filter("");
		}
	}
}
