/*
 * Shows Facebook and Twitter pages in two tabs. Each tab is a web view inside its own frame
 * container. Picking a tab recolors the headers, swaps which container is visible, logs a media
 * action and loads the page if the shared callback has not flagged it as loaded. The Facebook view
 * is built and loaded in onCreate, and the Twitter view is built when its tab is picked. Back
 * presses log an exit, then walk back through the visible view's history before leaving.
 */
package com.melvedex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.async.AddExitAction;
import com.melvedex.async.AddMediaActionAsync;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomWebView;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.SharePageUpdate;
import com.melvedex.util.Utils;

public class SocialActivity extends BaseActivity implements OnClickListener {

	/**
	 * Page ids given to each CustomWebView and passed back through onPageUpdate, so the callback
	 * knows which loaded flag to set.
	 */
	public static final int FBPAGE = 100;
	public static final int TWTPAGE = 200;
	/**
	 * Values of currentWindow, which tell onBackPressed which web view gets the back press.
	 */
	public static final int CURRENT_WINDOW_FB = 400;
	public static final int CURRENT_WINDOW_TWT = 500;
	private Context context;
	private ShareDialog mShareDialog;

	private FrameLayout fbLayoutContainer;
	private FrameLayout twtLayoutContainer;
	private TextView fbTextView;
	private TextView twtTextView;
	private CustomWebView mFbWebView;
	private CustomWebView mTwtWebView;
	private Typeface typeface;
	/**
	 * Set only by sharePageUpdate; while a flag is false, picking that tab loads its page again.
	 */
	private boolean isFbPageLoaded;
	private boolean isTwtPageLoaded;
	private AddMediaActionAsync addMediaActionAsync;
	private AddExitAction addExitAction;
	private String fbUrl = "http://www.facebook.com/";
	/**
	 * itemid is never reassigned here, so the share dialog and the exit action both receive 0.
	 */
	private long wIdl = 0, itemid = 0, brandId = 0;
	private String widgetType = "Detail";
	private int currentWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_social);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		context = this;
		brandId = appData.getModel().getBrandId();
		// The widget id arrives as a string extra, and Long.valueOf throws NumberFormatException
		// if it is not numeric.
		String wId = getIntent().getExtras().getString("widgetId");
		wIdl = Long.valueOf(wId);
		System.out.println("social wIdl" + wIdl);
		System.out.println("social brandId" + brandId);
		System.out.println("social itemid" + itemid);
		TextView tvBarText = (TextView) findViewById(R.id.txt_abard_title);
		tvBarText.setText("Social");
		tvBarText.setTypeface(typeface);

		ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
		imgInfo.setVisibility(View.INVISIBLE);

		ImageView imgShare = (ImageView) findViewById(R.id.img_share);
		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long categoryId = 0;
				long brandTileId = 0;
				mShareDialog = new ShareDialog(SocialActivity.this, appData,
						wIdl, itemid, brandTileId, "", categoryId);
				mShareDialog.showShareDialog("Social", "", "");

			}
		});

		fbTextView = (TextView) findViewById(R.id.txt_fb);
		fbTextView.setOnClickListener(this);
		fbTextView.setTypeface(typeface);

		twtTextView = (TextView) findViewById(R.id.txt_twitter);
		twtTextView.setOnClickListener(this);
		twtTextView.setTypeface(typeface);

		// The first colour goes to the Facebook header, so the Facebook tab starts out selected.
		setUpTabs(R.color.fb_Color, R.color.tab_unselected);

		addMediaActionAsync = new AddMediaActionAsync(context,
				appData.getModel().getBrandId(), "Facebook", "Android");
		addMediaActionAsync.execute();

		// sharePageUpdate is a field initializer, so it is already set when the activity is
		// constructed, before onCreate hands it to the web view.
		mFbWebView = new CustomWebView(SocialActivity.this, FBPAGE,
				sharePageUpdate);
		this.fbLayoutContainer = (FrameLayout) findViewById(R.id.wv_fb);
		this.fbLayoutContainer.addView(mFbWebView);
		mFbWebView
				.loadUrl(fbUrl + appData.getSocialdata().getFbPageId());

		currentWindow = CURRENT_WINDOW_FB;

		this.twtLayoutContainer = (FrameLayout) findViewById(R.id.wv_twt);
		// The Twitter container stays hidden and empty until its tab is picked.
		this.twtLayoutContainer.setVisibility(View.GONE);
		Utils.showBanner(SocialActivity.this, appData, "Social");
	}

	/**
	 * Records each page's load state as reported by its web view, keyed by the page id the view
	 * was built with.
	 */
	SharePageUpdate sharePageUpdate = new SharePageUpdate() {

		@Override
		public void onPageUpdate(int pageId, boolean isLoadded) {
			switch (pageId) {
			case FBPAGE:
				isFbPageLoaded = isLoadded;
				break;
			case TWTPAGE:
				isTwtPageLoaded = isLoadded;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_fb:
			addMediaActionAsync = new AddMediaActionAsync(context,
					appData.getModel().getBrandId(), "Facebook", "Android");
			addMediaActionAsync.execute();
			setUpTabs(R.color.fb_Color, R.color.tab_unselected);
			currentWindow = CURRENT_WINDOW_FB;
			this.twtLayoutContainer.setVisibility(View.GONE);
			this.fbLayoutContainer.setVisibility(View.VISIBLE);
			// Reuses the existing Facebook view and reloads it only if the callback has not
			// reported it loaded.
			if (!isFbPageLoaded)
				mFbWebView.loadUrl(fbUrl
						+ appData.getSocialdata().getFbPageId());
			break;
		case R.id.txt_twitter:
			addMediaActionAsync = new AddMediaActionAsync(context,
					appData.getModel().getBrandId(), "Twitter","Android");
			addMediaActionAsync.execute();
			setUpTabs(R.color.tab_unselected, R.color.fb_Color);
			currentWindow = CURRENT_WINDOW_TWT;
			this.fbLayoutContainer.setVisibility(View.GONE);
			this.twtLayoutContainer.setVisibility(View.VISIBLE);
			// A new Twitter web view is built and added to the container each time this tab is
			// picked while its page is not flagged as loaded.
			if (!isTwtPageLoaded) {
				mTwtWebView = new CustomWebView(SocialActivity.this, TWTPAGE,
						sharePageUpdate);
				this.twtLayoutContainer.addView(mTwtWebView);
				mTwtWebView
						.loadUrl("http://twitter.com/"
								+ appData.getSocialdata().getTwitterBrandPage());
			}
			break;

		}
	}

	/**
	 * The selected tab gets fb_Color and the other gets tab_unselected; for example, picking
	 * Twitter calls setUpTabs(tab_unselected, fb_Color).
	 */
	private void setUpTabs(int fbc, int twtc) {
		fbTextView.setBackgroundColor(getResources().getColor(fbc));
		twtTextView.setBackgroundColor(getResources().getColor(twtc));
	}

	/**
	 * Returns the same loading dialog whatever the id, or null once the activity is finishing.
	 */
	protected Dialog onCreateDialog(int id) {
		if (this.isFinishing()) {
			return null;
		}
		return getCustomLoadingDialog();
	}

	@Override
	public void onBackPressed() {
		// The exit is logged on every back press, including presses that only step back in web
		// history.
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,widgetType,"Android");
		addExitAction.execute();
		// currentWindow is only ever set to the two values below, so one of these cases always
		// runs.
		switch (currentWindow) {
		case CURRENT_WINDOW_FB:
			if (null != mFbWebView) {
				if (mFbWebView.canGoBack()) {
					mFbWebView.goBack(); // If possible go backward
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
			break;
		case CURRENT_WINDOW_TWT:
			if (null != mTwtWebView) {
				if (mTwtWebView.canGoBack()) {
					mTwtWebView.goBack(); // If possible go backward
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// Results are forwarded only after the share icon has created a dialog; before that they
		// are dropped.
		if (mShareDialog != null)
			mShareDialog.fbOnActivityResult(requestCode, resultCode,
					imageReturnedIntent);
	}

	/**
	 * Provides a Progress Dialog.
	 * 
	 * @return dialog
	 */
	private Dialog getCustomLoadingDialog() {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.setCancelable(true);
		// Cancelling the loading dialog, for example with the back key, also finishes the
		// activity.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.cancel();
					finish();
				}
			}
		});

		return dialog;
	}
}
