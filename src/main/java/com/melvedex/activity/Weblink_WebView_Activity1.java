/*
 * Shows a web page named by intent extras in a WebView, with a share button and entry and exit
 * analytics events. onCreate reads the title, URL and ids, then either loads the URL in the
 * WebView behind a progress dialog or, for URLs containing ".cfm", opens them with an ACTION_VIEW
 * intent and finishes. The lifecycle methods pause, resume and tear down the WebView only when it
 * was created. Back press logs the exit, sets result code 565 and finishes.
 */
package com.melvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

public class Weblink_WebView_Activity1 extends BaseActivity
{
	private WebView webView;
	private String pagetitle,url;
	private long wIdl,brandId,itemid;
	private Context context;
	private Typeface typeface;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private ShareDialog mShareDialog;

	@Override

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_webview);
		typeface=Typeface.createFromAsset(getAssets(),"fonts/HelveticaCondensed.otf");
		context=this;
		// The three long ids default to 0 when the launching intent lacks them.
		pagetitle=getIntent().getExtras().getString("pagetitle");
		url=getIntent().getExtras().getString("pageurl");
		itemid=getIntent().getExtras().getLong("id");
		wIdl=getIntent().getExtras().getLong("wIdl");
		brandId=getIntent().getExtras().getLong("brandId");
		System.out.println("pagetitle is "+pagetitle);
		System.out.println("url is "+url);
		System.out.println("productId is "+wIdl);
		System.out.println("wIdl is "+wIdl);
		System.out.println("brandId is "+brandId);




		TextView title=(TextView)findViewById(R.id.txt_abard_title_banner);
		title.setText(pagetitle);
		title.setTypeface(typeface);
		ImageView imageShare=(ImageView)findViewById(R.id.img_share);
		imageShare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The share dialog gets zero for tile and category ids; keeping it in mShareDialog
				// lets onActivityResult forward results to it.
				long brandTileId = 0;
				long categoryId = 0;
				mShareDialog = new ShareDialog(Weblink_WebView_Activity1.this,
						appData, wIdl, itemid, brandTileId, "",
						categoryId);
				mShareDialog.showShareDialog("Weblink", pagetitle, url);




			}
		});


		// A null or empty URL, or the literal text "null", skips all WebView setup, so webView
		// stays null and the lifecycle methods below do nothing; the entry event is still logged.
		if (url != null && !url.equals("")
				&& !url.equals("null") && url.length() > 0) {
			// This dialog is dismissed in onPageFinished, in the .cfm branch, or on back press.
			Utils.showProgressDialog(this,
					"Loading...", false);
			webView=(WebView)findViewById(R.id.webview_compontent);
			webView.setBackgroundColor(Color.TRANSPARENT);
			WebSettings webSettings=webView.getSettings();       
			webSettings.setJavaScriptEnabled(true);       
			webSettings.setLoadWithOverviewMode(true);       
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true); 
			webSettings.setDomStorageEnabled(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 	
			webSettings.setSupportMultipleWindows(true);
			webView.setWebChromeClient(new WebChromeClient());
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
			// .cfm pages are handed to an external viewer
			if (url.contains(".cfm")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intentUrl = new Intent(Intent.ACTION_VIEW);
				intentUrl.setData(Uri.parse(url));
				intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentUrl);
				// finish() does not end onCreate, so the entry event at the end of onCreate is still
				// logged after the hand-off.
				finish();
			} else {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
					@Override
					public void onPageFinished(WebView view, String url) {      
						super.onPageFinished(view, url);
						// onPageFinished can fire again for later pages and redirects, so the
						// banner is shown each time it runs while the dialog is still set.
						if (progressDialog != null) {
							progressDialog.dismiss();
							Utils.showBanner(Weblink_WebView_Activity1.this,
									appData, "Weblink");
						}
					}
				});

				webView.loadUrl(url);
				webView.setWebChromeClient(new WebChromeClient()); 



			}
		}
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Detail", "Android");
		addEntryAction.execute();

	}
	@Override
	public void onPause(){
		super.onPause();
		if (webView != null) {
			webView.onPause();
			// pauseTimers pauses JavaScript timers for every WebView in the process; onResume
			// undoes it with resumeTimers.
			webView.pauseTimers();
		}
	}
	@Override  
	public void onResume(){
		super.onResume();
		if (webView != null) {
			webView.onResume();
			webView.resumeTimers();  
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (webView != null) {
			// Loading a blank page and clearing both clients before destroy stops page work and
			// callbacks into this activity; nulling the field keeps the lifecycle null checks
			// valid.
			webView.loadUrl("about:blank");
			webView.stopLoading(); 
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView=null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the share dialog only once the share button has been tapped; otherwise
		// they are dropped.
		if (mShareDialog != null) {
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * Description :overriding back pressed; dismisses the progress dialog,
	 * logs the exit and returns to the caller.
     * @see android.app.Activity#onBackPressed()
     */
	@Override
	public void onBackPressed() {
		if (progressDialog != null) {
			progressDialog.dismiss();

		}
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,
				"Detail", "Android");
		addExitAction.execute();
		Intent projectsBackIntent = new Intent();
		// The caller receives result code 565 with an empty intent; it is set before finish so it
		// is delivered.
		setResult(565, projectsBackIntent);
		finish();

	}
}
