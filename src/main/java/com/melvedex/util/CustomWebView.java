/*
 * Wraps a WebView whose client drives the loading dialog: each page start asks the host activity
 * for dialog pageId, and each page finish dismisses it and then notifies the listener. The
 * dialogShown flag pairs the two calls, so several starts before one finish show the dialog once.
 */
package com.melvedex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that keeps every link inside itself, shows the activity's loading dialog with id
 * pageId while a page loads, and tells its SharePageUpdate when a page has finished.
 */
public class CustomWebView extends WebView {

	private Activity hostActivity;
	private int pageId;
	private SharePageUpdate listener;
	private boolean dialogShown;

	public CustomWebView(Activity activity, int pageId, SharePageUpdate listener) {
		super(activity);
		this.hostActivity = activity;
		this.pageId = pageId;
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url in this same view and returning true keeps every link out of
				// other apps.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoading();
				// Called after every finished page, with true each time.
				if (CustomWebView.this.listener != null)
					CustomWebView.this.listener.onPageUpdate(CustomWebView.this.pageId, true);
			}
		});
	}

	private void showLoading() {
		if (!dialogShown && !hostActivity.isFinishing()) {
			try {
				hostActivity.showDialog(pageId);
				dialogShown = true;
			} catch (Exception e) {
				System.out.println("CustomWebView could not show dialog " + pageId + ": " + e);
			}
		}
	}

	private void dismissLoading() {
		if (dialogShown) {
			// Cleared before dismissing, so a failed dismissDialog still lets the next page start
			// show the dialog again.
			dialogShown = false;
			try {
				hostActivity.dismissDialog(pageId);
			} catch (Exception e) {
				System.out.println("CustomWebView could not dismiss dialog " + pageId + ": " + e);
			}
		}
	}
}
