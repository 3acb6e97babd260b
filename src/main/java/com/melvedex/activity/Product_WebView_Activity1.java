/*
 * Displays one web page inside the app, with its title and address taken from the launching
 * intent, and records entry and exit actions for it. onCreate sets up the header, turns on
 * JavaScript and file access, keeps every link in the same WebView and loads the page behind a
 * progress dialog that onPageFinished dismisses. Back closes the screen instead of stepping
 * through page history and returns result code 565 to the caller.
 */
package com.melvedex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.tvjapan.R;
import com.melvedex.util.Utils;

public class Product_WebView_Activity1 extends BaseActivity {
	private Context context;
	private WebView webView;
	private String url,pagetitle;
	private Typeface typeface;
	/**
	 * productId and wIdl come from the extras "id" and "wIdl" and are sent with both the entry
	 * action and the exit action.
	 */
	private long brandId =0,wIdl = 0,productId = 0;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_webview);
		context=this;
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		brandId = appData.getModel().getBrandId();
		// Must run after context and brandId, which its entry action sends, and before the header
		// and loadUrl, which read pagetitle and url.
		getIntentValue();

		TextView header = (TextView) findViewById(R.id.txt_abard_title_banner);
		header.setText(pagetitle);
		header.setTypeface(typeface);
		ImageView img_share = (ImageView)findViewById(R.id.img_share);
		img_share.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webview_compontent);
		Utils.showProgressDialog(this, "Loading...", false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the link to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;

			}


			@Override
			public void onPageFinished(WebView view, String url) {

				// The dialog shown before loadUrl closes when a page finishes loading. A back
				// press also closes it.
				if(progressDialog!=null){

					progressDialog.dismiss();
				}


			}



		});
		webView.loadUrl(url);
		Utils.showBanner(Product_WebView_Activity1.this, appData, "Lists");
	}

	private void getIntentValue()
	{
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. Missing keys give null strings and 0 ids.
		pagetitle=getIntent().getExtras().getString("pagetitle");
		url= getIntent().getExtras().getString("pageurl");
		productId = getIntent().getExtras().getLong("id");
		wIdl = getIntent().getExtras().getLong("wIdl");

		addEntryAction = new AddEntryAction(context, brandId, wIdl, productId, "Detail", "Android");
		addEntryAction.execute();
	}
	
	/**
	 * super.onBackPressed() is not called. finish() ends the activity after the result is set, so
	 * pages the user followed are not revisited.
	 */
	@Override

	public void onBackPressed() {

		if(progressDialog!=null){

			progressDialog.dismiss();
		}
		addExitAction = new AddExitAction(context, brandId, wIdl, productId, "Detail", "Android");        
		addExitAction.execute(); 
		
		Intent projectsBackIntent = new Intent();

		// The caller receives 565 as the result code in onActivityResult, together with an empty
		// intent.
		setResult(565, projectsBackIntent); 

		finish();
	}

}
