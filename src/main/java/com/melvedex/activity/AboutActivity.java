/*
 * Shows an organization's about page: it takes brand and widget ids from app data and the
 * launching intent, then either renders a cached About object or loads one through a SOAP call in
 * a background task, parses the JSON result and renders that. showView fills the screen and stores
 * the contact fields that the info dialog reads later, and the dialog shows website, call and
 * directions buttons only for fields that hold values. Opening the screen, leaving it with back
 * and each dialog action fire an async tracking call with the same brand, widget and item ids. A
 * failed or unparseable load shows a reconnect prompt that retries the load or closes the screen.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.async.AddInfoActionAsync;
import com.melvedex.model.About;
import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AboutActivity extends BaseActivity {

	private About about;
	/**
	 * Set by showView and read by the info dialog; a phone value of "--" means no number.
	 */
	private String mMobileNumber, mWebUrl;
	private String mLatitude, mLongitude;
	private Typeface typeface;
	private AboutLoadingTask aboutLoadingTask;
	private AddInfoActionAsync actionAsync;
	private ShareDialog mShareDialog;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	/**
	 * Passed to every tracking and share call; itemid is not assigned in this class, so it keeps
	 * its default of 0.
	 */
	private long brandId, wIdl, brandTileId, itemid;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");

		context = this;
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// If there are no extras, both ids stay 0.
			brandTileId = bundle.getLong("BrandTileId");
			// The widget id arrives as a String; a missing or non-numeric value makes Long.valueOf
			// throw NumberFormatException here.
			wIdl = Long.valueOf(bundle
					.getString("widgetId"));
		}
		System.out.println("about wIdl" + wIdl);
		System.out.println("about brandId" + brandId);
		System.out.println("about itemid" + itemid);

		TextView tvAboutTitle = (TextView) findViewById(R.id.txt_about_de_title);
		tvAboutTitle.setText("About");
		tvAboutTitle.setTypeface(typeface);

		// About data cached in appData skips the network load entirely.
		if (null != appData.getAbout()) {
			about = appData.getAbout();
			showView(about);
		} else {
			aboutLoadingTask = new AboutLoadingTask(this, "Loading..");
			aboutLoadingTask.execute();
		}

		// Entry is tracked on every create, whichever load path was taken.
		addEntryAction = new AddEntryAction(context, brandId, wIdl, itemid,
				"Detail", "Android");
		addEntryAction.execute();

	}

	public void showView(About about) {
		// Stored again because the share listener and the call button read the field, not the
		// parameter.
		this.about = about;
		((ScrollView) findViewById(R.id.sv)).setVisibility(View.VISIBLE);
		ImageView imgAbout = (ImageView) findViewById(R.id.img_abt_company);
		// Placeholder stays until the image loader replaces it.
		imgAbout.setBackgroundResource(R.drawable.loading_big);
		ImageView imgInfo = (ImageView) findViewById(R.id.img_info);
		ImageView imgShare = (ImageView) findViewById(R.id.img_share);

		String imageUrl = null;
		// The base is prefixed only when the path lacks it, e.g. "img/a.jpg" becomes base +
		// "img/a.jpg", while a path that already contains the base is used unchanged.
		if (!about.getImagePath().contains(getString(R.string.cms_image_base))) {
			imageUrl = getString(R.string.cms_image_base) + about.getImagePath();
		} else {
			imageUrl = about.getImagePath();
		}

		appData.setAbtUsImgLink(imageUrl);
		Utils.getDetailPageImageParams(AboutActivity.this, imageUrl, appData,
				imgAbout);
		TextView orgNameView = (TextView) findViewById(R.id.txt_org_name);
		orgNameView.setText("" + about.getTitle());
		orgNameView.setTypeface(appData.getHelveticaNeueLTCom());

		TextView desView = (TextView) findViewById(R.id.txt_abt_des);
		desView.setText("" + about.getAbout());
		desView.setTypeface(typeface);
		// Trimming makes a whitespace-only vision hide the section just like an empty one.
		String vision = about.getVision().trim();
		LinearLayout ll_ovison = (LinearLayout) findViewById(R.id.ll_ovison);

		if (vision.equals("")) {
			ll_ovison.setVisibility(View.GONE);
		} else {
			ll_ovison.setVisibility(View.VISIBLE);
			TextView txt_ovison = (TextView) findViewById(R.id.txt_ovison);
			txt_ovison.setTypeface(appData.getHelveticaNeueLTCom());
			TextView visionView = (TextView) findViewById(R.id.txt_vision);
			visionView.setText("" + about.getVision());
			visionView.setTypeface(typeface);
		}

		// **************contact details*****************
		mWebUrl = about.getWebLink();
		mMobileNumber = about.getPhNo();

		mLatitude = about.getLat();
		mLongitude = about.getLng();

		// The info icon is hidden only when all four contact fields are empty; INVISIBLE keeps its
		// layout space. These equals calls expect non-null fields, while the dialog checks also
		// allow null.
		if (mWebUrl.equals("") && mMobileNumber.equals("--")
				&& mLongitude.equals("") && mLatitude.equals("")) {
			imgInfo.setVisibility(View.INVISIBLE);
		} else {
			imgInfo.setVisibility(View.VISIBLE);
		}

		// Button for show contact Details
		imgInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAboutInfoDialog();
			}
		});

		// Button for Sharing screen
		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing from this screen always passes category 0.
				long categoryId = 0;
				mShareDialog = new ShareDialog(AboutActivity.this, appData,
						wIdl, itemid, brandTileId, about.getImagePath(),
						categoryId);
				mShareDialog.showShareDialog("About", "", about.getAbout());

			}
		});

		// Banner image show
		Utils.showBanner(AboutActivity.this, appData, "About");
	}

	public void showError() {

		// Reconnect starts a fresh load task, and cancel closes the activity.
		NoConnectivityAlert.noConnectivity(_context,
				new NoConnectivityAlert.OnReconnect() {

					@Override
					public void onReconnect() {
						aboutLoadingTask = new AboutLoadingTask(
								AboutActivity.this, "Loading..");
						aboutLoadingTask.execute();
					}
				}, new NoConnectivityAlert.OnCancel() {

					@Override
					public void onCancel() {
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results so the share dialog's Facebook flow can complete; results are dropped
		// if sharing was never opened.
		if (mShareDialog != null) {
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}
	}

	public void showAboutInfoDialog() {
		// Opening the dialog is itself logged as "Entry" before the user picks anything.
		actionAsync = new AddInfoActionAsync(AboutActivity.this, appData
				.getModel().getBrandId(), wIdl, itemid, "Entry", "Android");
		actionAsync.execute();
		final Dialog dialogInfo = new Dialog(AboutActivity.this,
				android.R.style.Theme_Holo_Dialog_NoActionBar);
		dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogInfo.setContentView(R.layout.layout_info_about);
		dialogInfo.getWindow().setGravity(Gravity.BOTTOM);
		dialogInfo.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView contactTxt = (TextView) dialogInfo
				.findViewById(R.id.txt_contact);
		contactTxt.setText("Information");
		contactTxt.setTextSize(20);
		contactTxt.setTypeface(typeface);

		// Each action button is made visible and wired only when its field holds a value.
		if (mWebUrl != null && !mWebUrl.equals("")) {
			Button web = (Button) dialogInfo.findViewById(R.id.btn_abt_web);
			web.setVisibility(View.VISIBLE);
			web.setText("Website");
			web.setTypeface(null, Typeface.BOLD);
			web.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						actionAsync = new AddInfoActionAsync(context, appData
								.getModel().getBrandId(), wIdl, itemid,
								"Website", "Android");
						actionAsync.execute();
						if (!mWebUrl.contains("http")
								&& !mWebUrl.contains("https")) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://" + mWebUrl)));
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(mWebUrl)));
						}
					} catch (Exception e) {
						// Any exception, such as no app able to open the link, is printed, and the
						// dialog still closes.
						System.out.println("website exception is " + e);
					}
					dialogInfo.cancel();
				}

			});
		}

		if (mMobileNumber != null && !mMobileNumber.equals("--")) {
			Button call = (Button) dialogInfo.findViewById(R.id.btn_abt_call);
			call.setVisibility(View.VISIBLE);
			call.setText("Call");
			call.setTypeface(null, Typeface.BOLD);
			call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					actionAsync = new AddInfoActionAsync(context, appData
							.getModel().getBrandId(), wIdl, itemid, "Call",
							"Android");
					actionAsync.execute();

					// Reads the number from about directly; it is the same value stored in
					// mMobileNumber by showView. ACTION_CALL needs the CALL_PHONE permission.
					String number = "tel:" + about.getPhNo();
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse(number));
					startActivity(callIntent);
					dialogInfo.cancel();
				}
			});
		}

		if (mLongitude != null && (mLatitude != null)
				&& !mLongitude.equals("") && !mLatitude.equals("")) {
			Button directions = (Button) dialogInfo
					.findViewById(R.id.btn_abt_dir);
			directions.setVisibility(View.VISIBLE);
			directions.setText("Directions");
			directions.setTypeface(null, Typeface.BOLD);
			directions.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					actionAsync = new AddInfoActionAsync(context, appData
							.getModel().getBrandId(), wIdl, itemid,
							"Directions", "Android");
					actionAsync.execute();
					try {
						// Leaves the source address empty and sends the encoded coordinates joined
						// by a literal comma as the destination, e.g. lat 35.6 and lng 139.7 give
						// daddr=35.6,139.7.
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://maps.google.com/maps?"
										+ "saddr=&daddr="
										+ URLEncoder.encode(about.getLat(),
												"UTF-8")
										+ ","
										+ URLEncoder.encode(about.getLng(),
												"UTF-8")));

						startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					dialogInfo.cancel();
				}
			});
		}

		Button cancel = (Button) dialogInfo.findViewById(R.id.btn_abt_caancel);
		cancel.setTypeface(null, Typeface.BOLD);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				actionAsync = new AddInfoActionAsync(context, appData
						.getModel().getBrandId(), wIdl, itemid, "Canceled", "Android");
				actionAsync.execute();
				dialogInfo.cancel();

			}

		});
		dialogInfo.show();

	}

	// Overriding default onBackPressed
	@Override
	public void onBackPressed() {
		// Exit is logged before super so the call is made while the activity is still finishing;
		// only the back button path logs it.
		addExitAction = new AddExitAction(context, brandId, wIdl, itemid,
				"Detail", "Android");
		addExitAction.execute();
		super.onBackPressed();
	}

	/**
	 * Loads the About data: doTask performs the SOAP request and keeps the response, and doFinish
	 * parses it and renders it or reports an error.
	 */
	class AboutLoadingTask extends CustomAsyncTask {

		private SoapObject responseObject;

		public AboutLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getResponse(
					appData.getAccessKey(),
					true,
					appData.getNameApace(),
					appData.getMnAGetAboutWidgetByBrand(),
					appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			// A null response, a missing result property and bad JSON all lead to the same
			// showError prompt.
			if (null != responseObject) {
				if (responseObject.hasProperty(getResources().getString(
						R.string.property_abtresult))) {

					String abtJsonStr = responseObject.getProperty(
							getResources().getString(
									R.string.property_abtresult)).toString();
					try {
						JSONObject abtJsonObject = new JSONObject(abtJsonStr);
						// The parsed object is kept only in this activity's field here, and
						// showView then renders it.
						about = new About(abtJsonObject);
						showView(about);

					} catch (JSONException e) {
						showError();
					}
				} else {
					showError();
				}

			} else {
				showError();
			}
		}

	}

}
