/*
 * Lists the videos of one category, fetched through SoapObjProvider each time the activity
 * resumes. Brand, widget, category, category name and tile ids come from the launching Intent and
 * set the header and the query. doFinish parses the JSON array into VideoList objects and calls
 * showList. showList uses a swipeable VideoListSwipeAdapter with a favourites star when appData
 * reports local recording enabled, and a plain VideosListAdapter otherwise. In swipe mode
 * SwipeListView calls back through getListView, onSwipeItem and onItemClickListener, and taps in
 * either mode open VideoDetailActivity.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.VideoList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.provider.VideoListSwipeAdapter;
import com.melvedex.provider.VideosListAdapter;
import com.melvedex.swipelistview.SwipeListView;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class VideoListActivity extends BaseActivity implements SwipeListView.SwipeListViewCallback {
	private VideoListLoadingTask videoListLoadingTask;
	private Context context;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private long brandId;
	private long wIdl;
	private long categoryId;
	private String categoryName;
	private Typeface typeface;
	private long brandTileId;
	private VideoListSwipeAdapter mListSwipeAdapter;
	private ImageView imgFev;
	/**
	 * Same view as the listView looked up in showList (both R.id.list); it is assigned in onCreate
	 * so getListView can return it before any data arrives.
	 */
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			brandId = bundle.getLong("brandId");
			wIdl = bundle.getLong("widgetId");
			categoryId = bundle.getLong("categoryId");
			categoryName = bundle.getString("CategoryName");
			brandTileId = bundle.getLong("brandTileId");

		}
		
		System.out.println("videosList  brandId"+brandId);
		System.out.println("videosList  categoryId"+categoryId);
		System.out.println("videosList  categoryName"+categoryName);
		System.out.println("videosList  wIdl"+wIdl);

		TextView tvHeader = (TextView) this
				.findViewById(R.id.txt_abar_videoList_title);
		mListView = (ListView) this.findViewById(R.id.list);
		imgFev = (ImageView) this.findViewById(R.id.img_videolist_headerStar);
		if (categoryName != null && !categoryName.equals("")) {
			tvHeader.setText(categoryName);
		} else {
			tvHeader.setText("Videos");
		}
		tvHeader.setTypeface(typeface);
		// Tracking uses categoryId as the item id for both entry and exit.
		addEntryAction = new AddEntryAction(context, brandId, wIdl,
				categoryId, "Listing", "Android");
		addEntryAction.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task runs on every resume, so returning from the detail or favourites screen
		// reloads the list, including favourite flags.
		videoListLoadingTask = new VideoListLoadingTask(this,
				"Loading VideosList...");
		videoListLoadingTask.execute();
	}

	/**
	 * AsyncTask for loading VideosList data from web service
	 * 
	 */
	class VideoListLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public VideoListLoadingTask(Activity activity, String loadingMsg) {
			super(activity, loadingMsg);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider
					.getVideosListbyVideoCategoryId(categoryId,brandId, context,appData.getVideoServiceUrl());
			   
		}

		@Override
		public void doFinish() {
			List<VideoList> videosList = new ArrayList<VideoList>();
			

			// A null response shows the error. A response without the result property shows
			// nothing, leaving the list in its last state.
			if (responseObject != null) {
				if (responseObject.getProperty("GetVideosByCategoryIdResult") != null) {
					String jsonString = responseObject.getProperty(
							"GetVideosByCategoryIdResult").toString();
					JSONArray newsObjectArray;
					try {
						newsObjectArray = new JSONArray(jsonString);
						for (int i = 0; i < newsObjectArray.length(); i++) {
							VideoList videosItems = new VideoList(
									newsObjectArray.getJSONObject(i));
							videosList.add(videosItems);
						}
						// Reached only when every element parses; a malformed element drops the
						// whole batch and shows the error instead.
						showList(videosList);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	public void showList(List<VideoList> videosList) {

		TextView noContent = (TextView) this.findViewById(R.id.txt_invisible);
		ListView listView = (ListView) findViewById(R.id.list);
		// doFinish always builds a list, so videosList is never null here.
		if (videosList.size() > 0) {
			noContent.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (appData.isLocalRecordEnabled()) {
				// A new SwipeListView is built on each showList call, so on each resume, and it
				// calls back into this activity.
				SwipeListView swipeLV = new SwipeListView(this, VideoListActivity.this);
				swipeLV.exec();
				mListSwipeAdapter = new VideoListSwipeAdapter(this, R.layout.row_video_file, videosList,brandId,imgFev);
				listView.setAdapter(mListSwipeAdapter);
				mListSwipeAdapter.notifyDataSetChanged();
				
				// The star shows if any video has favourites enabled: [false, true] hides it and
				// then shows it and stops, while [false, false] leaves it invisible.
				for(VideoList videoItems:videosList) {
					if (videoItems.isFevEnabled()) {
						imgFev.setVisibility(View.VISIBLE);
						break;
					} else {
						imgFev.setVisibility(View.INVISIBLE);
					}
				}
				imgFev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								VideoListActivity.this, VideoFavouriteListActivity.class);
						intent.putExtra("widgetId", wIdl);
						intent.putExtra("brandId", brandId);
						intent.putExtra("BrandTileId", brandTileId);
						intent.putExtra("categoryId", categoryId);
						startActivity(intent);
					}
				});
			} else {
				final VideosListAdapter mAdapter = new VideosListAdapter(this,
						1, videosList);
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The filter is cleared before the item is read at the tapped position.
						mAdapter.getFilter().filter("");
						VideoList mVideoItems = (VideoList) parent.getAdapter()
								.getItem(position);
						Intent intent = new Intent(VideoListActivity.this,
								VideoDetailActivity.class);
						intent.putExtra("videoId", mVideoItems.getVideoId());
						// The widget id goes out under the key "wIdl" here, while the favourites
						// screen gets "widgetId".
						intent.putExtra("wIdl", wIdl);
						intent.putExtra("CategoryName", categoryName);
						intent.putExtra("brandId", brandId);
						intent.putExtra("brandTileId", brandTileId);
						startActivity(intent);
					}
				});
			}
			Utils.showBanner(VideoListActivity.this, appData, "Video");
		} else {
			noContent.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		addExitAction = new AddExitAction(context, brandId, wIdl,
				categoryId, "Listing", "Android");
		addExitAction.execute();
	}
	
	@Override
	public ListView getListView() {
		return mListView;
	}

	@Override
	public void onSwipeItem(boolean isRight, int startPosition) {
		// mListSwipeAdapter exists only in swipe mode, so swipes in plain mode are ignored.
		if (mListSwipeAdapter != null) {
			mListSwipeAdapter.onSwipeItem(isRight, startPosition);
		}
	}

	@Override
	public void onItemClickListener(ListAdapter adapter, int position) {
		// Called by SwipeListView, which is built only in swipe mode in the same showList call
		// that assigns mListSwipeAdapter.
		mListSwipeAdapter.getFilter().filter("");
		VideoList mVideoItems = (VideoList) adapter.getItem(position);
		Intent intent = new Intent(VideoListActivity.this,
				VideoDetailActivity.class);
		intent.putExtra("videoId", mVideoItems.getVideoId());
		intent.putExtra("wIdl", wIdl);
		intent.putExtra("CategoryName", categoryName);
		intent.putExtra("brandTileId", brandTileId);
		intent.putExtra("brandId", brandId);
		startActivity(intent);
	}
}
