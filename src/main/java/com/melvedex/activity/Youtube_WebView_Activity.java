/*
 * Shows one web page, passed in through intent extras, inside a WebView with JavaScript, DOM
 * storage and auto-playing media turned on, and lets the user share its link. The nested chrome
 * client swaps the WebView for a full-screen container when the page asks to show a custom view,
 * such as a playing video, and swaps it back on hide. mCustomView is the shared flag that both the
 * chrome client and the back-key handler read. Lifecycle methods pause, resume and tear down the
 * WebView, and leaving through back sends an exit analytics event before returning a result to the
 * caller.
 */
package com.melvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.async.AddExitAction;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

public class Youtube_WebView_Activity extends BaseActivity {

	private WebView webView;
	/**
	 * Full-screen view currently attached to fl_Container, or null while the WebView is showing;
	 * inCustomView reports whether it is set.
	 */
	private View mCustomView;

	private Typeface typeface;
	private webChromeClient mWebChromeClient;
	/**
	 * Callback that came with the current full-screen view; onHideCustomView tells it the view is
	 * gone after removing it.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout fl_Container;
	private ShareDialog mShareDialog;

	private String pagetitle, url;
	private long wIdl = 0, brandId = 0, itemid = 0;
	private AddExitAction addExitAction;
	private Context context;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate so the window and the views inflated next are
		// built with it.
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_youtubewv);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		context = this;

		mWebChromeClient = new webChromeClient();

		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the next line throws; any long key that is missing reads as 0.
		Bundle infoBundle = getIntent().getExtras();
		pagetitle = infoBundle.getString("pagetitle");
		url = infoBundle.getString("pageurl");
		itemid = infoBundle.getLong("id");
		wIdl = infoBundle.getLong("wIdl");
		brandId = infoBundle.getLong("brandId");

		System.out.println("pagetitle is " + pagetitle);
		System.out.println("url is " + url);
		System.out.println("wIdl is " + wIdl);
		System.out.println("brandId is " + brandId);

		webView = (WebView) findViewById(R.id.webview_compontent);
		fl_Container = (FrameLayout) findViewById(R.id.customViewContainer);

		TextView tv_title = (TextView) findViewById(R.id.txt_abard_title_banner);
		tv_title.setText(pagetitle);
		tv_title.setTypeface(typeface);

		ImageView img_share = (ImageView) findViewById(R.id.img_share);

		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shares carry zero tile and category ids and an empty string, so only the widget
				// id, item id, title and URL differ from page to page.
				long brandTileId = 0;
				long categoryId = 0;
				mShareDialog = new ShareDialog(Youtube_WebView_Activity.this,
						appData, wIdl, itemid, brandTileId, "", categoryId);
				mShareDialog
						.showShareDialog("Weblink", pagetitle, url);
			}
		});

		Utils.showProgressDialog(Youtube_WebView_Activity.this, "Loading...",
				false);
		
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//support java script
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportMultipleWindows(true);
		// Lets page media start without a tap, so an embedded video can begin playing on load.
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// Handles full-screen video views
		webView.setWebChromeClient(mWebChromeClient);
		
		// Each link followed inside the page is loaded into this same WebView, and returning true
		// keeps the system from handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// This runs after each page finishes, including later navigations inside the
				// WebView, so the banner call repeats per page while the inherited progressDialog
				// field stays set.
				if (progressDialog != null) {
					progressDialog.dismiss();
					Utils.showBanner(Youtube_WebView_Activity.this, appData,
							"Weblink");
				}
			}
		});

		webView.loadUrl(url);
		webView.setWebChromeClient(mWebChromeClient);
	}

	/**
	 * True from onShowCustomView until onHideCustomView clears the reference.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here also keeps onBackPressed, and its exit event, from running
		// while a video is full screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && inCustomView()) {
			// Back while a full-screen video is shown leaves full screen
			hideCustomView();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves a custom view requested by the page into fl_Container in place of the WebView, and
	 * restores the WebView when the page or the back key hides it.
	 */
	class webChromeClient extends WebChromeClient {

		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			onShowCustomView(view, callback);// delegate to the two-argument variant
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
											
			// Only one custom view is shown at a time: a second request is declined at once by
			// reporting it hidden, and the first stays in place.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mCustomView = view;
			// The WebView is hidden rather than removed, so its page and playback state stay alive
			// underneath.
			webView.setVisibility(View.GONE);
			fl_Container.setVisibility(View.VISIBLE);
			
			fl_Container.addView(view);
			customViewCallback = callback;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Spinner shown while a video loads
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(Youtube_WebView_Activity.this);
				mVideoProgressView = inflater.inflate(R.layout.pb_loader, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			if (mCustomView == null)// not in full screen
			{
				return;
			}

			// Restores the WebView first, then detaches the custom view and notifies the stored
			// callback.
			webView.setVisibility(View.VISIBLE);
			fl_Container.setVisibility(View.GONE);

			mCustomView.setVisibility(View.GONE);

			
			fl_Container.removeView(mCustomView);
			customViewCallback.onCustomViewHidden();
			// Release the reference to the full-screen view
			mCustomView = null;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		
		//Pause video eg: music video
		webView.onPause();
        // pauseTimers works across the whole process: it halts JavaScript timers in every WebView
        // of the app until resumeTimers runs in onResume.
        webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//Restore state pause
		webView.onResume();
        webView.resumeTimers();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Load null content to WebView To stop playing video
		webView.loadUrl("about:blank");
		webView.stopLoading();
		// Clients are detached before destroy, and webView is null once this method returns, so
		// nothing may use it afterwards.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}
	
	
	@Override
	public void onBackPressed() {

		if (progressDialog != null)
			progressDialog.dismiss();

		// Sends the exit analytics event for this widget and item.
		addExitAction = new AddExitAction(context,
				brandId, wIdl, itemid, "Detail",
				"Android");
		// The exit event is sent in the background, tagged "Detail" and "Android"; execute returns
		// at once and finish does not wait for the call.
		addExitAction.execute();

		Intent projectsBackIntent = new Intent();
		// Result code 565 with an empty intent goes back to whichever activity started this one
		// for a result.
		setResult(565, projectsBackIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mShareDialog exists only after the share icon has been tapped, so results are forwarded
		// to its fbOnActivityResult only in that case.
		if (mShareDialog != null) {
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}
	}

}
