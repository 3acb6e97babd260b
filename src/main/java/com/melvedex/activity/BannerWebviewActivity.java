/*
 * Displays a banner's web page inside an in-app WebView under a title bar, with a share button.
 * onCreate reads the title, URL, item id and serialized BannerList from the launching intent's
 * extras. It loads the URL only when the URL is non-empty and not the text "null". The inherited
 * progressDialog, when set, is dismissed once a page finishes. The ShareDialog built on a tap is
 * kept in a field so that onActivityResult can hand results to it.
 */
package com.melvedex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.model.BannerList;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

public class BannerWebviewActivity extends BaseActivity {

	private String pagetitle,url;
	/**
	 * wIdl starts at 18 and is never changed in this class; it is passed to the share dialog as it
	 * is.
	 */
	private long wIdl = 18, itemid, brandId;
	private WebView webView;
	private Typeface typeface;
	private BannerList bannerItems;
	private ShareDialog mShareDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_banner_webview);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");
		brandId = appData.getModel().getBrandId();
		// The intent must carry extras; otherwise getExtras() returns null and these calls throw
		// NullPointerException.
		pagetitle = getIntent().getExtras().getString("pagetitle");
		url = getIntent().getExtras().getString("pageurl");
		itemid = getIntent().getExtras().getLong("itemId");
		bannerItems = (BannerList) getIntent().getSerializableExtra("bannerItems");

		System.out.println("pagetitle is " + pagetitle);
		System.out.println("url is " + url);
		System.out.println("productId is " + wIdl);
		System.out.println("wIdl is " + wIdl);
		System.out.println("brandId is " + brandId);
		TextView title = (TextView) findViewById(R.id.txt_abard_title_banner);
		title.setText(pagetitle);
		title.setTypeface(typeface);
		
		ImageView imageShare = (ImageView) findViewById(R.id.img_share);
		imageShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long brandTileId = 0;
				long categoryId = 0;
				// bannerItems must be non-null by the time of the tap, because its banner image is
				// read here; the tile and category ids are passed as 0.
				mShareDialog = new ShareDialog(BannerWebviewActivity.this, appData, wIdl, itemid, brandTileId,bannerItems.getBannerImage(), categoryId);
				mShareDialog.showShareDialog("BannnerWeblink", pagetitle, url);
				
			}
		});
		// load only when the url is not empty
		if (null != url && !"".equals(url) && !"null".equals(url)
				&& url.length() > 0) {

			Utils.showProgressDialog(this, "Loading...", true);
			webView = (WebView) findViewById(R.id.banner_webview_commponent);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setWebViewClient(new WebViewClient() {

				// Without this method url links are opened in a new
				// browser, not in the webview
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Runs after every page that finishes, including links followed inside the
					// view, so the dialog may already be dismissed by the time of a later call.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});

			webView.loadUrl(url);

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mShareDialog stays null until the share button is first tapped, so results that arrive
		// before then are ignored.
		if (mShareDialog != null)
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed(), which already begins finishing the activity; the extra
		// dismiss and finish happen only when a dialog exists but is not showing.
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.dismiss();
				finish();
			}

		}
	}
}
