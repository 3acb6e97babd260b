/*
 * Pages through videos passed serialized in the Intent under "mList", starting at the "itemId"
 * position, with a row of dot indicators and a share button. onCreate builds a
 * VideoFevListpagerAdapter over the list and registers itself as the pager listener.
 * onPageSelected records the page in mPagerCount, redraws the dots and resets the adapter's
 * player. onActivityResult passes results on to ShareDialog, and after a cancelled result it uses
 * the adapter's mRecVideoPath to reset playback, deleting that file and restarting the screen when
 * the request code is 0.
 */
package com.melvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.model.VideoList;
import com.melvedex.provider.VideoFevListpagerAdapter;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class VideoFevDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private Context mContext;
	private RelativeLayout rlHeader;

	private VideoFevListpagerAdapter mAdapter;
	private ArrayList<VideoList> mListItems;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private LinearLayout llDotContainer;
	/**
	 * Last page reported by onPageSelected; the scroll-state handler compares it with the first
	 * and last page indexes.
	 */
	private int mPagerCount = 0;
	private int mDotCount;
	private int mPosition;

	private long categoryId;
	private long videoId;
	private long widgetId;
	private long brandId;
	private long brandTileId;
	private String pagetitle;
	private String description;
	private ShareDialog mShareDialog;
	/**
	 * Set while the pager settles on the first or last page and cleared when it goes idle there,
	 * by showTutorialAlert.
	 */
	private boolean swipeRight = false;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fev_video_detail);
		mContext = this;

		mViewPager = (ViewPager) findViewById(R.id.vpContainer);
		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		llDotContainer = (LinearLayout) findViewById(R.id.llDotsContainer);

		ImageView imgShare = (ImageView) findViewById(R.id.img_share);
		mViewPager.setOnPageChangeListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			widgetId = bundle.getLong("widgetId");
			brandId = bundle.getLong("brandId");
			videoId = bundle.getLong("videoId");
			mPosition = bundle.getInt("itemId");
			brandTileId = bundle.getLong("BrandTileId");
			categoryId = bundle.getLong("categoryId");
			pagetitle = bundle.getString("videoTitle");
			description = bundle.getString("Desc");
			imagePath = bundle.getString("ImagePath");
			mListItems = (ArrayList<VideoList>) getIntent().getSerializableExtra(
					"mList");
		}
		// Without a list the pager gets no adapter and mAdapter stays null, which onActivityResult
		// checks before using it.
		if (mListItems != null && mListItems.size() > 0) {
			mAdapter = new VideoFevListpagerAdapter(mContext, mListItems,
					appData, imgShare, this);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(mPosition);
			// Must be set before showDotsHover, whose loop draws mDotCount dots.
			mDotCount = mListItems.size();
			showDotsHover(mPagerCount);
			
			Utils.showBanner(VideoFevDetailActivity.this, appData, "Video");
		}

		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareDialog = new ShareDialog(VideoFevDetailActivity.this,
						appData, widgetId, videoId, brandTileId,imagePath, categoryId);
				mShareDialog.showShareDialog(
						"Video", pagetitle,
						description);
			}
		});

		
		addEntryAction = new AddEntryAction(mContext, brandId, widgetId,
				videoId, "Detail", "Android");
		addEntryAction.execute();
	}

	/**
	 * Rebuilds the whole dot row on each call, with exactly one hover dot at dotPageNum. An index
	 * outside 0..mDotCount-1 draws all dots plain.
	 */
	private void showDotsHover(int dotPageNum) {
		llDotContainer.removeAllViews();
		// getDimension returns pixels as a float; the cast truncates toward zero.
		int dot_margin = (int) getResources().getDimension(R.dimen._3dp);
		for (int i = 0; i < mDotCount; i++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(dot_margin, dot_margin, dot_margin,
					dot_margin);
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			if (i == dotPageNum) {
				view.setImageResource(R.drawable.page_viewer_dot_hover);
			} else {
				view.setImageResource(R.drawable.page_viewer_dot);
			}
			llDotContainer.addView(view);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only for changes the activity declares it handles itself; in that
		// case the header hides in landscape and shows in portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rlHeader.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rlHeader.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State changes matter only on the first or last page; swipes between middle pages are
		// ignored here.
		if (mPagerCount == 0) {
			showTutorialAlert(state, mPagerCount, "Exit Page?");
		} else if (mPagerCount == mViewPager.getAdapter().getCount() - 1) {
			showTutorialAlert(state, mPagerCount, "End of Page");
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		mPagerCount = arg0;
		showDotsHover(arg0);
		mAdapter.resetPlayer();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Both callers pass mPagerCount as count, so the page test always holds. Settling sets
	 * swipeRight, and a later idle state clears it. For example, SETTLING then IDLE on page 0 goes
	 * true, then false.
	 */
	private void showTutorialAlert(int pagerState, int count, final String msg) {
		if (mPagerCount != count || pagerState != ViewPager.SCROLL_STATE_IDLE
				|| swipeRight) {
			if (mPagerCount == count
					&& pagerState == ViewPager.SCROLL_STATE_SETTLING) {
				swipeRight = true;
			} else if (mPagerCount == count
					&& pagerState == ViewPager.SCROLL_STATE_IDLE) {
				swipeRight = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results are forwarded only when result data is present.
		if (mShareDialog != null && data != null)
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);

		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		
		if (resultCode == RESULT_CANCELED && mAdapter != null) {
            if (mAdapter.mRecVideoPath != null) {
            	String path = mAdapter.mRecVideoPath;
                // Recording was cancelled: discard the file
                if (resultCode != RESULT_OK) {
                	// Request code 0 means the recording at mRecVideoPath is removed and the
                	// activity is relaunched; any other request code only stops playback.
                	if (requestCode == 0) {
                		mAdapter.resetPlayer();
						File file = new File(path);
						file.delete();
						
						// Reusing this Intent hands the restarted screen the same extras,
						// including the serialized list and start position.
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					} else {
						mAdapter.resetPlayer();
					}
                }
            }
        }
	}

	@Override
	public void onBackPressed() {
		// The exit event is logged after the back handling has begun finishing the activity.
		super.onBackPressed();
		addExitAction = new AddExitAction(mContext, brandId, widgetId, videoId,
				"Detail", "Android");
		addExitAction.execute();
	}

}
