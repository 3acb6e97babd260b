package com.melvedex.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.model.VideoList;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;
import com.melvedex.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The favourite videos as pages: image, title and description, a play button that plays the
 * video in the page and, with local recording on, a record button that starts a video capture
 * (request code 0) into mRecVideoPath.
 */
public class VideoFevListpagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<VideoList> mListItems;
	private AppData appData;
	private Activity mActivity;
	private ImageLoader imageLoader;
	/** The page whose video plays, or null. */
	private View mPlayingPage;
	/** The file the last recording started writes to; null before any. */
	public String mRecVideoPath;

	public VideoFevListpagerAdapter(Context context, ArrayList<VideoList> listItems,
			AppData appData, ImageView imgShare, Activity activity) {
		this.mContext = context;
		this.mListItems = listItems;
		this.appData = appData;
		this.mActivity = activity;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View page = LayoutInflater.from(mContext).inflate(R.layout.layout_video_page,
				container, false);
		final VideoList video = mListItems.get(position);
		((TextView) page.findViewById(R.id.tv_video_detail_title)).setText(video.getTitle());
		((TextView) page.findViewById(R.id.tv_video_detail_desc)).setText(video.getDescription());
		imageLoader.DisplayImage(video.getImagePath(), mActivity,
				(ImageView) page.findViewById(R.id.iv_video_detail_img), 0, true, null);
		page.findViewById(R.id.img_video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPlayer();
				WebView player = (WebView) page.findViewById(R.id.wv_video_player);
				player.getSettings().setJavaScriptEnabled(true);
				player.setWebViewClient(new WebViewClient());
				player.setVisibility(View.VISIBLE);
				page.findViewById(R.id.img_video_play).setVisibility(View.GONE);
				player.loadUrl(video.getVideoUrl());
				mPlayingPage = page;
			}
		});
		View record = page.findViewById(R.id.btn_video_rec);
		record.setVisibility(appData.isLocalRecordEnabled() ? View.VISIBLE : View.GONE);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPlayer();
				File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
				dir.mkdirs();
				File file = new File(dir, "video_" + video.getVideoId() + "_"
						+ System.currentTimeMillis() + ".mp4");
				mRecVideoPath = file.getAbsolutePath();
				// The capture app writes to a file:// output, which the default VM policy refuses:
				// the policy is lifted for this one launch only.
				StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				mActivity.startActivityForResult(intent, 0);
				StrictMode.setVmPolicy(policy);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object == mPlayingPage)
			resetPlayer();
		container.removeView((View) object);
	}

	/** Stops the video that plays, if any, and shows its page's image and play button again. */
	public void resetPlayer() {
		if (mPlayingPage == null)
			return;
		WebView player = (WebView) mPlayingPage.findViewById(R.id.wv_video_player);
		player.stopLoading();
		player.loadUrl("about:blank");
		player.setVisibility(View.GONE);
		mPlayingPage.findViewById(R.id.img_video_play).setVisibility(View.VISIBLE);
		mPlayingPage = null;
	}
}
