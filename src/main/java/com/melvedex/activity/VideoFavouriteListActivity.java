/*
 * Favourites list for one video category. It fetches every video in the category and keeps those
 * whose ids are in the favourite set that VideoListSwipeAdapter stores for the brand. A tap opens
 * VideoFevDetailActivity with the whole favourites list and the tapped position. Entry and exit
 * actions frame the visit, with the category id as the item id.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.VideoList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.VideoListSwipeAdapter;
import com.melvedex.provider.VideosListAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

/**
 * The category's videos marked as favourites on this device; a tap opens them all in
 * VideoFevDetailActivity at the tapped one.
 */
public class VideoFavouriteListActivity extends BaseActivity {
	private Context context;
	private FavouritesLoadingTask favouritesLoadingTask;
	private long wIdl, brandId, brandTileId, categoryId;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The keys VideoListActivity's header star sends.
			wIdl = bundle.getLong("widgetId");
			brandId = bundle.getLong("brandId");
			brandTileId = bundle.getLong("BrandTileId");
			categoryId = bundle.getLong("categoryId");
		}
		TextView tvHeader = (TextView) findViewById(R.id.txt_abar_videoList_title);
		tvHeader.setText("Favourites");
		tvHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf"));
		addEntryAction = new AddEntryAction(context, brandId, wIdl, categoryId, "Listing",
				"Android");
		addEntryAction.execute();
		favouritesLoadingTask = new FavouritesLoadingTask(this, "Loading Favourites...");
		favouritesLoadingTask.execute();
	}

	class FavouritesLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public FavouritesLoadingTask(Activity activity, String loadingMsg) {
			super(activity, loadingMsg);
		}

		@Override
		public void doTask() throws Exception {
			// This is the same category call as the full list; the favourites are filtered on the
			// device, not by the server.
			responseObject = SoapObjProvider.getVideosListbyVideoCategoryId(categoryId, brandId,
					context, appData.getVideoServiceUrl());
		}

		@Override
		public void doFinish() {
			if (responseObject != null
					&& responseObject.getProperty("GetVideosByCategoryIdResult") != null) {
				ArrayList<VideoList> favourites = new ArrayList<VideoList>();
				// Favourite ids are stored as strings, so each video id is compared as text, e.g.
				// 42 matches only "42".
				Set<String> ids = VideoListSwipeAdapter.getFavourites(context, brandId);
				try {
					JSONArray videos = new JSONArray(responseObject.getProperty(
							"GetVideosByCategoryIdResult").toString());
					// Kept videos stay in server order; one malformed element fails the whole list
					// with the error.
					for (int i = 0; i < videos.length(); i++) {
						VideoList video = new VideoList(videos.getJSONObject(i));
						if (ids.contains(String.valueOf(video.getVideoId()))) {
							favourites.add(video);
						}
					}
					showList(favourites);
				} catch (JSONException e) {
					Utils.showError(context);
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	public void showList(final ArrayList<VideoList> favourites) {
		ListView listView = (ListView) findViewById(R.id.list);
		// An empty result shows txt_invisible instead of the list, though the adapter and listener
		// are still set.
		boolean empty = favourites.isEmpty();
		findViewById(R.id.txt_invisible).setVisibility(empty ? View.VISIBLE : View.GONE);
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		listView.setAdapter(new VideosListAdapter(this, 1, favourites));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoList video = favourites.get(position);
				Intent intent = new Intent(VideoFavouriteListActivity.this,
						VideoFevDetailActivity.class);
				intent.putExtra("widgetId", wIdl);
				intent.putExtra("brandId", brandId);
				intent.putExtra("videoId", video.getVideoId());
				// itemId is the tapped position within mList, the favourites list sent alongside
				// it.
				intent.putExtra("itemId", position);
				intent.putExtra("BrandTileId", brandTileId);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("videoTitle", video.getTitle());
				intent.putExtra("Desc", video.getDescription());
				intent.putExtra("ImagePath", video.getImagePath());
				// favourites is the same list the adapter shows, so position indexes it directly.
				intent.putExtra("mList", favourites);
				startActivity(intent);
			}
		});
		Utils.showBanner(this, appData, "Video");
	}

	@Override
	public void onBackPressed() {
		// super finishes first; the exit action uses the ids kept from onCreate.
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl, categoryId, "Listing",
				"Android");
		addExitAction.execute();
	}
}
