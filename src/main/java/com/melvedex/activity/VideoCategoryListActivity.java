/*
 * Shows the video categories for the current brand and tile, with a search bar that filters the
 * list as text is typed. onCreate reads the widget id, tile id and page title from the launching
 * Intent, wires the header and search controls, then starts VideosCategoryLoadingTask. Its
 * doFinish parses the JSON array in the SOAP response into Video objects and passes them to
 * showList, which installs a VideosAdapter and a tap handler that opens VideoListActivity for the
 * chosen category. The adapter field stays null until showList gets a non-empty list, so filter
 * calls made outside the item listener check it first.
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
import com.melvedex.model.Video;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.VideosAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class VideoCategoryListActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private VideosCategoryLoadingTask videoCategoryLoadingTask;
	private VideosAdapter adapter;
	private Video video;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private Context context;
	private EditText searchBox;
	private ImageView imgSearch;
	private Button imgSearchView;
	private InputMethodManager imm;
	private RelativeLayout searchlayout, ablayout;
	/**
	 * Never reassigned in this class, so every tracking action here reports item id 0.
	 */
	private long itemid = 0;
	private long brandId = 0;
	/**
	 * Widget id from the launching Intent; stays 0 when the Intent carries no extras.
	 */
	private long wIdl = 0;
	private Typeface typeface;
	private long brandTileId;
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		// The brand comes from the shared app model, not from the Intent, unlike the screens
		// opened from here.
		brandId = appData.getModel().getBrandId();

		// Without extras, brandTileId stays 0 and pageTitle stays null, so the header falls back
		// to "Videos".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			wIdl = bundle.getLong("widgetId");
			brandTileId = bundle.getLong("BrandTileId");
			pageTitle = bundle.getString("PageTitle");
		}
		
		System.out.println("couponsCategory list wIdl" + wIdl);
		System.out.println("couponsCategory list brandId" + brandId);
		System.out.println("couponsCategory list pageTitle" + pageTitle);

		TextView tvHeaderTitle = (TextView) this
				.findViewById(R.id.txt_abar_title);
		ImageView imgList = (ImageView) this.findViewById(R.id.img_list);
		ImageView img_list_devider = (ImageView) this
				.findViewById(R.id.img_list_devider);
		searchlayout = (RelativeLayout) this.findViewById(R.id.search_view_lo);
		ablayout = (RelativeLayout) this.findViewById(R.id.search_lo);
		searchBox = (EditText) this.findViewById(R.id.et);
		imgSearch = (ImageView) this.findViewById(R.id.img_search);
		imgSearchView = (Button) this.findViewById(R.id.img_srch);
		if (pageTitle != null && !pageTitle.equals("")) {
			tvHeaderTitle.setText(pageTitle);
		} else {
			tvHeaderTitle.setText("Videos");
		}
		tvHeaderTitle.setTypeface(typeface);
		imgList.setVisibility(View.GONE);
		img_list_devider.setVisibility(View.GONE);
		searchBox.addTextChangedListener(this);
		imgSearch.setOnClickListener(this);
		imgSearchView.setOnClickListener(this);
		// The load runs as a background task, so the entry event below is queued without waiting
		// for the list.
		videoCategoryLoadingTask = new VideosCategoryLoadingTask(this,
				"Loading VideosCategory...");
		videoCategoryLoadingTask.execute();
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addEntryAction.execute();
	}

	/**
	 * AsyncTask for loading VideosCategory data from web service
	 * 
	 */
	class VideosCategoryLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public VideosCategoryLoadingTask(Activity activity, String loadingMsg) {
			super(activity, loadingMsg);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getVideoCategoryListbyBrandID(
					brandId, brandTileId,appData.getVideoServiceUrl());
		}

		@Override
		public void doFinish() {
			List<Video> videoList = new ArrayList<Video>();

			// A null response shows the error. A response without the result property shows
			// neither the list nor the error, so the layout stays as inflated.
			if (responseObject != null) {
				if (responseObject.getProperty("GetCategoriesByBrandResult") != null) {
					String jsonString = responseObject.getProperty(
							"GetCategoriesByBrandResult").toString();
					JSONArray newsObjectArray;
					try {
						newsObjectArray = new JSONArray(jsonString);
						for (int i = 0; i < newsObjectArray.length(); i++) {
							// The field is overwritten on each pass, so after the loop it holds
							// the last parsed category.
							video = new Video(newsObjectArray.getJSONObject(i));
							videoList.add(video);
						}
						// Reached only when every element parses; one malformed element jumps to
						// the catch, which drops the entries parsed so far and shows the error.
						showList(videoList);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			}else{
				Utils.showError(context);
			}
		}
	}

	/**
	 * Method for set the adapter with View
	 * 
	 * @param newsList
	 */
	public void showList(List<Video> newsList) {

		TextView noContent = (TextView) findViewById(R.id.txt_invisible);

		ListView listView = (ListView) findViewById(R.id.list);

		// On an empty list the search icon and its divider are hidden too, so search cannot be
		// opened with nothing to filter.
		if (newsList != null && newsList.size() > 0) {
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new VideosAdapter(this, 0, newsList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Restores the header bar and clears the filter before leaving, so coming back
					// shows the full list with the search bar closed.
					ablayout.setVisibility(View.VISIBLE);
					searchlayout.setVisibility(View.GONE);
					adapter.getFilter().filter("");
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					// The item is read from the adapter that is live now, so while a filter is
					// applied the position indexes the filtered rows. For example, row 0 of a
					// filtered list may be the third category overall, and that same position goes
					// out as "itemid".
					Video videos = (Video) parent.getAdapter().getItem(position);
					Intent intent = new Intent(
							VideoCategoryListActivity.this, VideoListActivity.class);
					intent.putExtra("categoryId", videos.getCategoryId());
					intent.putExtra("itemid", position);
					intent.putExtra("widgetId", wIdl);
					intent.putExtra("brandTileId", brandTileId);
					intent.putExtra("CategoryName", videos.getCategoryName());
					intent.putExtra("brandId", brandId);
					startActivity(intent);
				}
			});
			
			Utils.showBanner(VideoCategoryListActivity.this, appData, "Video");
		} else {

			ImageView imgDivider1 = (ImageView) this
					.findViewById(R.id.img_divider1);
			imgDivider1.setVisibility(View.GONE);
			ImageView imgSearch = (ImageView) this
					.findViewById(R.id.img_search);
			imgSearch.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel: logs the event, clears any filter, swaps back to the header bar and hides the
		// keyboard.
		case R.id.img_srch:
			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
					"search cancelled", "Android");
			addEntryAction.execute();
			if (adapter != null)
				adapter.getFilter().filter("");
			ablayout.setVisibility(View.VISIBLE);
			searchlayout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			break;

		// Opening search clears the text, and through onTextChanged that clears any filter. A
		// fresh focus listener is set on each open so the keyboard shows when the box takes focus.
		case R.id.img_search:
			addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
					"search clicked", "Android");
			addEntryAction.execute();
			searchlayout.setVisibility(View.VISIBLE);
			ablayout.setVisibility(View.GONE);
			searchBox.setText("");
			searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			searchBox.requestFocus();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters on every keystroke; typing before the list has loaded changes nothing because
		// adapter is still null.
		if (adapter != null)
			adapter.getFilter().filter(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed starts finishing the activity, but the exit event and UI reset below
		// still run in this same call.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,
				"Listing", "Android");
		addExitAction.execute();
		ablayout.setVisibility(View.VISIBLE);
		searchlayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		if (adapter != null)
			adapter.getFilter().filter("");
	}

}
