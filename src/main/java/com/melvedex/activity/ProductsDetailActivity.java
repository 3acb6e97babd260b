/*
 * Shows one product's detail screen. onCreate reads the ids and price from the launching intent,
 * logs an entry event, and starts ProductsDetailLoadingTask, which fetches the product over SOAP.
 * The task parses the JSON result into the productsDetail field and passes it to showView, which
 * fills the header, image, text, price, action button and share button. The info dialog (id 200)
 * reads the same productsDetail field to decide which contact buttons to offer, and each choice in
 * it fires an AddInfoActionAsync with its own label. A back press logs an exit event, and a failed
 * fetch or parse goes to showError.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.melvedex.model.ProductsDetail;
import com.melvedex.network.NoConnectivityAlert;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ImageLoader;
import com.melvedex.util.ImgloaderUpdate;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ProductsDetailActivity extends BaseActivity {

	/**
	 * Filled from an int extra in onCreate, so callers must put "productId" as an int, not a long.
	 */
	private long productId;
	private long wIdl;
	/**
	 * Taken from the app model in onCreate, not from the intent; the entry and exit events both
	 * use it.
	 */
	private long brandId = 0;
	private long categoryId;
	private AddInfoActionAsync actionAsync;
	private Context context;
	private ImageView infoimg;
	/**
	 * Set by showView to the product's website, or failing that its action button URL; stays null
	 * when both are empty.
	 */
	String websiteurl = null;
	private long brandTileId;
	private TextView header;
	private Typeface typeface;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private ProductsDetailLoadingTask productsDetailLoadingTask;
	/**
	 * Null until the loading task parses a response successfully; the info dialog's buttons test
	 * it before use.
	 */
	private ProductsDetail productsDetail;
	/**
	 * A value of 0 hides the price row in showView.
	 */
	private double productPrice;
	String categoryName;
	/**
	 * Created on each share click and kept so onActivityResult can forward results to it.
	 */
	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaCondensed.otf");

		context = this;
		// Reads the brand from the shared model because the intent carries no brand id.
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any missing extra falls back to 0 or null, which later hides the price (0) or skips
			// the category header (null).
			productId = bundle.getInt("productId");
			wIdl = bundle.getLong("wIdl");
			productPrice = bundle.getDouble("price");
			brandTileId = bundle.getLong("BrandTileId");
			categoryName = bundle.getString("categoryName");
			categoryId = bundle.getLong("categoryid");

		}
		System.out.println("productsDetail productId  " + productId);
		System.out.println("productsDetail wIdl  " + wIdl);
		System.out.println("productsDetail brandId   " + brandId);
		System.out.println("productsDetail brandName"
				+ appData.getModel().getBrandName());
		// Logs a "Detail" entry event for this product; onBackPressed sends the matching exit
		// event with the same ids.
		addEntryAction = new AddEntryAction(context, brandId, wIdl,
				productId, "Detail", "Android");

		addEntryAction.execute();

		header = (TextView) findViewById(R.id.txt_abard_title);
		header.setTypeface(typeface);
		// The header and info icon stay hidden until showView has data to put in them.
		header.setVisibility(View.GONE);

		infoimg = (ImageView) findViewById(R.id.img_info);
		infoimg.setVisibility(View.GONE);
		infoimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dialog id 200 is built in onCreateDialog; as a managed dialog, the Activity
				// creates it once and reuses it on later shows.
				showDialog(200);

			}
		});

		// The request and parsing run in this task, and the screen is filled only when it
		// finishes.
		productsDetailLoadingTask = new ProductsDetailLoadingTask(this,
				"Loading.");
		productsDetailLoadingTask.execute();
	}

	/**
	 * Shows the no-connectivity alert; its reconnect callback does nothing, and cancelling it
	 * closes this screen.
	 */
	public void showError() {
		NoConnectivityAlert.noConnectivity(_context,
				new NoConnectivityAlert.OnReconnect() {

					@Override
					public void onReconnect() {

					}
				}, new NoConnectivityAlert.OnCancel() {

					@Override
					public void onCancel() {
						ProductsDetailActivity.this.finish();
					}
				});
	}

	/**
	 * doTask stores the SOAP response and doFinish turns it into a ProductsDetail, so doFinish
	 * depends on doTask having run first.
	 */
	class ProductsDetailLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public ProductsDetailLoadingTask(Activity activity,
				String loadingMessage) {
			super(activity, loadingMessage);

		}

		@Override
		public void doTask() throws Exception {

			// Requests the product keyed by "ProductId", using the namespace, method name and
			// service URL held in appData.
			responseObject = SoapObjProvider
					.getDetailresponseById("ProductId", productId,
							true, appData.getNameApace(), appData
									.getMnAGetProductsByProductsId(), appData
									.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {

			// A null response shows the error alert. A response without the result property does
			// nothing, so the screen stays blank.
			if (responseObject != null) {
				if (responseObject.getProperty("GetProductByProductIdResult") != null) {

					String jsonString = responseObject.getProperty(
							"GetProductByProductIdResult").toString();

					// Reset before parsing so that a JSON failure leaves the field null, which
					// hides the info dialog's contact and call buttons.
					productsDetail = null;
					try {
						JSONObject newsDetailObj = new JSONObject(jsonString);
						productsDetail = new ProductsDetail(newsDetailObj);
						showView(productsDetail);
					} catch (JSONException e) {

						showError();
					}
				}
			} else {
				showError();

			}
		}
	}

	/**
	 * Opens an email composer addressed to s with a fixed subject and an empty body.
	 */
	protected void sendEmail(String s) {
		String[] TO = { s };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Please contact me.");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		try {

			final PackageManager pm = getPackageManager();
			final List<ResolveInfo> matches = pm.queryIntentActivities(
					emailIntent, 0);
			// Prefer a Gmail client when one is installed
			ResolveInfo best = null;
			// Keeps the last match, not the first, whose package name ends in ".gm" or whose
			// activity name contains "gmail".
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase().contains(
								"gmail"))
					best = info;
			}
			if (best != null) {
				// Targets that one activity directly, so no chooser appears.
				emailIntent.setClassName(best.activityInfo.packageName,
						best.activityInfo.name);
				startActivity(emailIntent);
				return;
			}

			// The fallback chooser intent has a subject and empty body but no recipient or MIME
			// type.
			Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
			emailIntent1
					.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
			emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent1, "email:"));
		}

		catch (Exception e) {

			// The same fallback runs on any exception, for example when the explicit launch finds
			// no activity.
			Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
			emailIntent1
					.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
			emailIntent1.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent1, "email:"));
		}
	}

	/**
	 * Fills the detail views from productsDetails; the scroll view is made visible even when it is
	 * null.
	 */
	public void showView(final ProductsDetail productsDetails) {

		ScrollView scrollView = (ScrollView) findViewById(R.id.psv);
		scrollView.setVisibility(View.VISIBLE);
		if (productsDetails != null) {

			// Together, the three branches show the info icon whenever the email or the phone is
			// non-empty, and hide it only when both are empty.
			if (productsDetails.getEmail() != null
					&& productsDetails.getEmail().length() > 0
					&& !productsDetails.getEmail().equals("")
					&& productsDetails.getPhone() != null
					&& productsDetails.getPhone().length() > 0
					&& !productsDetails.getPhone().equals("")) {
				infoimg.setVisibility(View.VISIBLE);
			} else if (productsDetails.getEmail() != null
					&& productsDetails.getEmail().length() > 0
					&& !productsDetails.getEmail().equals("")) {
				infoimg.setVisibility(View.VISIBLE);
			} else if (productsDetails.getPhone() != null
					&& productsDetails.getPhone().length() > 0
					&& !productsDetails.getPhone().equals("")) {
				infoimg.setVisibility(View.VISIBLE);
			} else {
				infoimg.setVisibility(View.GONE);
			}
			header.setVisibility(View.VISIBLE);
			// The header prefers the category name (unless it is empty or "Default"), then the
			// page title, then the app name.
			if (categoryName != null && !categoryName.equals("")&&!categoryName.equals("Default")) {
				String name = categoryName;
				if (appData.getScreenWidth() > 500) {
					header.setText(name);

				} else {
					// On screens 500px wide or less, names of 8 or more characters are cut to 8
					// plus "...". For example, "Electronics" becomes "Electron...", and "Hardware"
					// (exactly 8) becomes "Hardware...".
					if (categoryName.length() >= 8) {
						name = categoryName.substring(0, 8) + "...";
					}
					header.setText(name);
				}
			} else if (productsDetails.getPageTitle() != null
					&& productsDetails.getPageTitle().length() > 0
					&& !productsDetails.getPageTitle().equals("")) {
				String s = productsDetails.getPageTitle();
				if (appData.getScreenWidth() > 500) {
					header.setText(s);
				} else {
					if (s.length() >= 8) {
						s = s.substring(0, 8) + "...";
					}
					header.setText(s);
				}
			} else {
				String s = getResources().getString(teste.ndk.R.string.app_name);
				if (appData.getScreenWidth() > 500) {
					header.setText(s);
				} else {
					// The app-name fallback uses a 12-character limit instead of 8.
					if (s.length() >= 12) {
						s = s.substring(0, 12) + "...";
					}
					header.setText(s);
				}
			}
			if (productsDetails.getWebsite() != null
					&& productsDetails.getWebsite().length() > 0
					&& !productsDetails.getWebsite().equals("")) {
				websiteurl = productsDetails.getWebsite();
			} else if (productsDetails.getActionButtonURL() != null
					&& productsDetails.getActionButtonURL().length() > 0
					&& !productsDetails.getActionButtonURL().equals("")) {
				websiteurl = productsDetails.getActionButtonURL();
			}
			final ImageView imageView = (ImageView) findViewById(R.id.piv_main);
			String url = productsDetails.getproductImage();
			System.out.println("p deail imageurl " + url);
			if (url != null && url.length() > 0 && !url.equals("")) {
				// Relative image paths get the cms_image_base prefix; a path that already contains
				// it is used unchanged.
				if (!productsDetails.getproductImage().contains(
						getString(R.string.cms_image_base))) {
					url = getString(R.string.cms_image_base)
							+ productsDetails.getproductImage();
				} else {
					url = productsDetails.getproductImage();
				}
				new ImageLoader(_context).DisplayImage(url, this,
						(ImageView) findViewById(R.id.piv_main), 0, true,
						new ImgloaderUpdate() {

							@Override
							public void onUpdate(boolean isImageLoaded) {
								// The image view is revealed from the loader's callback, whether
								// or not the image actually loaded.
								imageView.setVisibility(View.VISIBLE);

							}
						});

			}

			// Sizes the image to full screen width. At 320px or less the height is fixed at 240;
			// wider screens keep a 320:240 ratio, so 720px wide gives 540px high. The two branches
			// cover every width, so the 100x100 default is always replaced.
			int screenWidth = appData.getScreenWidth();
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(100, 100));
			if (screenWidth <= 320) {
				param = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(screenWidth, 240));
			} else if (screenWidth > 320) {
				param = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(screenWidth,
								(screenWidth * 240) / 320));
			}
			imageView.setLayoutParams(param);

			TextView title = (TextView) findViewById(R.id.ptv_title);
			title.setText(productsDetails.getproductName() + "");
			title.setTypeface(appData.getHelveticaNeueLTCom());

			TextView desView = (TextView) findViewById(R.id.ptv_aboutus);
			if (productsDetails.getAboutUs() != null) {
				desView.setText(productsDetails.getAboutUs() + "");
			}
			desView.setTypeface(typeface);
			TextView tv_price = (TextView) findViewById(R.id.ptv_price);
			if (productPrice != 0) {
				// Two decimals in the default locale, so 12.5 shows as "$12.50" (the separator
				// follows the locale).
				String stringdouble = String.format("%.2f", productPrice);
				tv_price.setVisibility(View.VISIBLE);
				tv_price.setText("$" + stringdouble);
			} else {
				tv_price.setVisibility(View.GONE);
			}
			Button bt_ContactUs = (Button) findViewById(R.id.pbt_actionbutton);
			if (productsDetails.getActionButton() != null
					&& !productsDetails.getActionButton().equals("")
					&& productsDetails.getActionButton().length() != 0) {
				bt_ContactUs.setVisibility(View.VISIBLE);
				// An action button of "Custom" shows the custom title when one exists, and
				// otherwise the literal action button text.
				if (productsDetails.getActionButton().equals("Custom")) {
					if (productsDetails.getCustomActionButtonTitle() != null
							&& !productsDetails.getCustomActionButtonTitle()
									.equals("")
							&& productsDetails.getCustomActionButtonTitle()
									.length() > 0) {
						bt_ContactUs.setText(productsDetails
								.getCustomActionButtonTitle());
					} else {
						bt_ContactUs.setText(productsDetails.getActionButton());
					}
				} else {
					bt_ContactUs.setText(productsDetails.getActionButton());
				}
			} else {
				bt_ContactUs.setVisibility(View.GONE);
			}
			// The click handler is attached even when the button is hidden.
			bt_ContactUs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (productsDetails != null) {
						String pt = productsDetails.getPageTitle();
						String pu = productsDetails.getActionButtonURL();
						String pe = productsDetails.getActionButtonEmail();

						System.out.println("a pt" + pt);
						System.out.println("a url" + pu);
						System.out.println("a pe" + pe);
						// When both a URL and an email exist, the URL opens as given: it is not
						// trimmed and no scheme is added.
						if (pu != null && pu.length() > 0 && !pu.equals("")
								&& pe != null && pe.length() > 0
								&& !pe.equals("")) {
							if (pu != null && pu.length() > 0
									&& !pu.equals("")) {
								System.out.println("if if condition ");
								startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(pu)));
							}

						} else {
							System.out.println("else  condition ");
							if (pu != null && pu.length() > 0
									&& !pu.equals("")) {
								System.out.println("else if condition ");
								pu = pu.trim();
								if (pu.contains("http://") || pu.contains("https://")) {
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri.parse(pu
													.trim())));
								} else {
									String urll = "http://" + pu;
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(urll)));
								}

							} else if (pe != null && pe.length() > 0
									&& !pe.equals("")) {
								System.out.println("else else condition ");
								// With only an email, the contact form opens with the page title,
								// product id, wIdl and email as extras.
								Intent contact_us = new Intent(
										ProductsDetailActivity.this,
										ContactUsActivity1.class);
								contact_us.putExtra("productname", pt);
								contact_us.putExtra("id", productId);
								contact_us.putExtra("wIdl", wIdl);
								contact_us.putExtra("email", pe);
								startActivity(contact_us);
							} else {

								// Neither a URL nor an email is available, so the user only sees a
								// notice.
								dialog("No Data!");
							}
						}
					}

				}
			});

			ImageView img_share = (ImageView) findViewById(R.id.img_share);
			img_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Shares the raw image path from the product, not the prefixed URL that was
					// loaded on screen.
					String imageUrl = productsDetails.getproductImage();
					mShareDialog = new ShareDialog(ProductsDetailActivity.this,
							appData, wIdl, productId, brandTileId, imageUrl, categoryId);
					mShareDialog.showShareDialog("Lists",
							productsDetails.getproductName(),
							productsDetails.getAboutUs());
				}
			});

			// Shows the banner under the "Lists" section, the same label the share dialog uses.
			Utils.showBanner(this, appData, "Lists");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		// Logs an "Entry" info event and builds a bottom-anchored, full-width contact sheet from
		// layout_info_about.
		case 200:
			actionAsync = new AddInfoActionAsync(
					context,
					appData.getModel().getBrandId(),
					wIdl,
					productId,
					"Entry", "Android");

			actionAsync.execute();
			final Dialog dialogInfo = new Dialog(this);

			dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogInfo.setContentView(R.layout.layout_info_about);
			dialogInfo.getWindow().setGravity(Gravity.BOTTOM);
			dialogInfo.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			TextView txtContact = (TextView) dialogInfo
					.findViewById(R.id.txt_contact);
			txtContact.setText("Contact");
			txtContact.setTextSize(20);
			txtContact.setTypeface(typeface);

			Button web = (Button) dialogInfo.findViewById(R.id.btn_abt_web);
			web.setText("Visit Our Website");
			// The website button starts hidden. Its handler logs "Website", then opens the trimmed
			// website or, when there is none, shows a "Website not available." alert.
			web.setVisibility(View.GONE);
			web.setTypeface(null, Typeface.BOLD);
			web.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					try {
						actionAsync = new AddInfoActionAsync(context, appData
								.getModel().getBrandId(), wIdl, productId,
								"Website", "Android");

						actionAsync.execute();

						if (productsDetail != null
								&& productsDetail.getWebsite() != null
								&& !productsDetail.getWebsite().equals("")) {
							String url = productsDetail.getWebsite();
							url = url.trim();
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
						} else {

							AlertDialog.Builder builder11 = new AlertDialog.Builder(
									ProductsDetailActivity.this);
							TextView myMsg = new TextView(
									ProductsDetailActivity.this);
							myMsg.setText(appData.getModel().getBrandName());
							myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
							myMsg.setTextSize(20);
							myMsg.setTextColor(Color.WHITE);
							builder11.setCustomTitle(myMsg);
							builder11.setMessage("Website not available.");
							builder11.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							AlertDialog alert11 = builder11.create();
							alert11.show();
							((TextView) alert11.findViewById(android.R.id.message))
									.setGravity(Gravity.CENTER);

						}

					} catch (Exception e) {

					}

					// Each button closes the sheet after its action, even when the action threw.
					dialogInfo.cancel();
				}

			});

			Button contact_us = (Button) dialogInfo
					.findViewById(R.id.btn_abt_dir);
			contact_us.setText("Contact Us");
			contact_us.setTypeface(null, Typeface.BOLD);
			// Contact and call visibility are decided from productsDetail when the dialog is
			// created, and the managed dialog is reused afterwards.
			if (productsDetail != null && productsDetail.getEmail() != null
					&& productsDetail.getEmail().length() > 0
					&& !productsDetail.getEmail().equals("")) {
				System.out.println("if email " + productsDetail.getEmail());
				contact_us.setVisibility(View.VISIBLE);
			} else {

				System.out.println("else email " + productsDetail.getEmail());
				contact_us.setVisibility(View.GONE);
			}
			contact_us.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (productsDetail != null && productsDetail.getEmail() != null
							&& !productsDetail.getEmail().equals("")
							&& productsDetail.getEmail().length() > 0) {
						sendEmail(productsDetail.getEmail());
					}
					dialogInfo.cancel();

				}

			});

			Button call = (Button) dialogInfo.findViewById(R.id.btn_abt_call);
			call.setText("Call");
			call.setTypeface(null, Typeface.BOLD);
			if (productsDetail != null && productsDetail.getPhone() != null
					&& productsDetail.getPhone().length() > 0
					&& !productsDetail.getPhone().equals("")) {
				System.out.println("if phone " + productsDetail.getPhone());
				call.setVisibility(View.VISIBLE);
			} else {
				System.out.println("else phone " + productsDetail.getPhone());
				call.setVisibility(View.GONE);
			}
			call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (productsDetail != null) {
						actionAsync = new AddInfoActionAsync(context, appData
								.getModel().getBrandId(), wIdl, productId,
								"Call", "Android");

						actionAsync.execute();

						// ACTION_CALL places the call directly, which requires the CALL_PHONE
						// permission, instead of opening the dialer.
						String number = "tel:"
								+ productsDetail
										.getPhone();
						Intent callIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse(number));
						startActivity(callIntent);
					}

					dialogInfo.cancel();

				}
			});

			Button canceldia = (Button) dialogInfo
					.findViewById(R.id.btn_abt_caancel);
			canceldia.setTypeface(null, Typeface.BOLD);
			canceldia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// An explicit Cancel logs "Canceled". Dismissing by back or outside touch goes
					// to the empty cancel listener and logs nothing.
					actionAsync = new AddInfoActionAsync(context, appData
							.getModel().getBrandId(), wIdl, productId,
							"Canceled", "Android");

					actionAsync.execute();

					dialogInfo.cancel();

				}

			});
			dialogInfo.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {

				}
			});
			return dialogInfo;

		default:
			// Any other id is handled by the base Activity.
			return super.onCreateDialog(id);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results to the share dialog's social login flow; if sharing was never opened,
		// they are dropped.
		if (mShareDialog != null) {
			mShareDialog.fbOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows an alert titled with the brand name and an OK button that only closes it.
	 */
	private void dialog(String msg) {
		AlertDialog.Builder builder11 = new AlertDialog.Builder(this);
		TextView myMsg = new TextView(this);
		myMsg.setText(appData.getModel().getBrandName());
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20);
		myMsg.setTextColor(Color.WHITE);
		builder11.setCustomTitle(myMsg);
		builder11.setMessage(msg);
		builder11.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert11 = builder11.create();
		alert11.show();
		((TextView) alert11.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER);

	}

	@Override
	public void onBackPressed() {
		// Logs the "Detail" exit event that pairs with the entry logged in onCreate, before the
		// screen closes.
		addExitAction = new AddExitAction(context, brandId, wIdl, productId,
				"Detail", "Android");

		addExitAction.execute();

		super.onBackPressed();
	}

}
