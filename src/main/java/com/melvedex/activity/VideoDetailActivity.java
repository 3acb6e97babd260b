/*
 * Detail screen for one video. onCreate reads the ids, logs an entry action and starts
 * VideoDetailLoadingTask, which fetches GetVideoByVideoId for videoId. doFinish parses the JSON
 * object into a VideoList, and showView fills the page and wires the play and share buttons. The
 * latest ShareDialog is kept in mShareDialog so onActivityResult can pass results on, and the back
 * key sends the matching exit action.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.VideoList;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One video of a category list: loads it by id and shows its image, title and description; the
 * play button plays it in the screen; the header shares it.
 */
public class VideoDetailActivity extends BaseActivity {
	private Context context;
	private VideoDetailLoadingTask videoDetailLoadingTask;
	private long videoId, wIdl, brandId, brandTileId;
	private String categoryName;
	private Typeface typeface;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The keys VideoListActivity sends.
			videoId = bundle.getLong("videoId");
			wIdl = bundle.getLong("wIdl");
			// Key case differs from other screens ("CategoryName", "brandTileId"); missing keys
			// give 0 or null.
			categoryName = bundle.getString("CategoryName");
			brandId = bundle.getLong("brandId");
			brandTileId = bundle.getLong("brandTileId");
		}
		System.out.println("videodetail videoId" + videoId);
		System.out.println("videodetail wIdl" + wIdl);
		TextView header = (TextView) findViewById(R.id.txt_abard_title);
		// A null or empty name falls back to "Videos".
		header.setText(categoryName != null && !categoryName.equals("") ? categoryName : "Videos");
		header.setTypeface(typeface);

		// The video id is the item id and "Detail" the page type; onBackPressed reuses the same
		// values.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, videoId, "Detail", "Android");
		addEntryAction.execute();

		videoDetailLoadingTask = new VideoDetailLoadingTask(this, "Loading Video...");
		videoDetailLoadingTask.execute();
	}

	class VideoDetailLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public VideoDetailLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getDetailresponseById("videoId", videoId,
					true, appData.getNameApace(), "GetVideoByVideoId",
					appData.getVideoServiceUrl());
		}

		@Override
		public void doFinish() {
			// A null reply, a missing result property or bad JSON each show the error and leave
			// the page hidden.
			if (responseObject != null
					&& responseObject.getProperty("GetVideoByVideoIdResult") != null) {
				try {
					showView(new VideoList(new JSONObject(responseObject.getProperty(
							"GetVideoByVideoIdResult").toString())));
				} catch (JSONException e) {
					Utils.showError(context);
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	public void showView(final VideoList video) {
		// sv becomes visible only once data arrives.
		findViewById(R.id.sv).setVisibility(View.VISIBLE);
		Utils.getDetailPageImageParams(this, video.getImagePath(), appData,
				(ImageView) findViewById(R.id.iv_video_detail_img));
		TextView title = (TextView) findViewById(R.id.tv_video_detail_title);
		title.setText(video.getTitle());
		title.setTypeface(typeface);
		TextView desc = (TextView) findViewById(R.id.tv_video_detail_desc);
		desc.setText(video.getDescription());
		desc.setTypeface(typeface);

		final ImageView play = (ImageView) findViewById(R.id.img_video_play);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player is set up on tap: a WebViewClient keeps page navigation inside this
				// WebView instead of handing it to a browser, and JavaScript is enabled for the
				// video page.
				WebView player = (WebView) findViewById(R.id.wv_video_player);
				player.getSettings().setJavaScriptEnabled(true);
				player.setWebViewClient(new WebViewClient());
				player.setVisibility(View.VISIBLE);
				// The play button hides itself, so each showView loads the video only once.
				play.setVisibility(View.GONE);
				player.loadUrl(video.getVideoUrl());
			}
		});

		findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog that replaces mShareDialog, so only the latest one
				// receives activity results.
				mShareDialog = new ShareDialog(VideoDetailActivity.this, appData, wIdl, videoId,
						brandTileId, video.getImagePath(), video.getCategoryId());
				mShareDialog.showShareDialog("Video", video.getTitle(), video.getDescription());
			}
		});
		Utils.showBanner(this, appData, "Video");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the share dialog only after a share was opened and when data is present;
		// otherwise they are ignored.
		if (mShareDialog != null && data != null)
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The exit action is started before super closes the screen.
		addExitAction = new AddExitAction(context, brandId, wIdl, videoId, "Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}
}
