/*
 * Shows one audio item's details, plays a timed preview and sells the item through in-app billing,
 * then downloads the purchased file and opens the player. onCreate logs an entry event, loads
 * details from a SOAP service through AudioPurchaseLoadingTask, and starts billing setup, which
 * then queries owned items. showView fills the layout and wires the preview, share and purchase
 * controls. A completed purchase of the current SKU starts DownloadMusicfromInternet, whose result
 * opens AudioPlayerActivity. The player, handler, dialogs and download progress fields are shared
 * by these callbacks, so their order matters.
 */
package com.melvedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.async.AddEntryAction;
import com.melvedex.async.AddExitAction;
import com.melvedex.inapppurchase.IabHelper;
import com.melvedex.inapppurchase.IabResult;
import com.melvedex.inapppurchase.Inventory;
import com.melvedex.inapppurchase.Purchase;
import com.melvedex.model.AudioPlayer;
import com.melvedex.network.SoapObjProvider;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppConstants;
import com.melvedex.util.AppLog;
import com.melvedex.util.CustomAsyncTask;
import com.melvedex.util.ShareDialog;
import com.melvedex.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AudioPurchaseActivity extends BaseActivity {
	private TextView tvAuidoTitle, tvDownProgress;
	private MediaPlayer mPlayer;
	private ImageView imgPreview, img_stop;
	private Context context;
	private ProgressDialog progress;
	private Handler mHandler;
	private ProgressBar pbDownload, pb_preview;
	private Runnable audioStopPreview;
	/**
	 * wIdl and audioId come from the launching intent; brandId comes from the app model.
	 * purchaseClicked overwrites audioId with the id parsed from the loaded item.
	 */
	private long wIdl = 0, audioId, brandId = 0;
	/**
	 * Running byte count for the download, written on the background thread and read by the UI
	 * progress runnables.
	 */
	private int total;
	private Dialog mDialog;
	
	private AudioPlayer audioItems;
	private ShareDialog mShareDialog;
	private Typeface typeface;
	private AudioPurchaseLoadingTask audioPurchaseLoadingTask;
	private AddEntryAction addEntryAction;
	private AddExitAction addExitAction;
	private static final int RC_REQUEST = 10001;
	/**
	 * Static, so it keeps the product id of the last item shown by any instance of this activity
	 * until showView replaces it.
	 */
	public static String SKU_SONG = "";
	private IabHelper mHelper;
	private boolean mIsPremium = false;
	private File file;
	private String file_url,name;
	@SuppressWarnings("deprecation")
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_audio_purchase_activity);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf");
		progress = new ProgressDialog(this);
		mHandler = new Handler();
		mPlayer = new MediaPlayer();
		context = this;
		// getLong returns 0 for a missing key, but getExtras() must not be null, so the intent is
		// expected to carry extras.
		brandId = appData.getModel().getBrandId();
		Bundle bundle = getIntent().getExtras();
		wIdl = bundle.getLong("widgetId");
		audioId = bundle.getLong("audioId");
        System.out.println("audio wIdl"+wIdl);
        System.out.println("audio brandId"+brandId);
        System.out.println("audio audioId"+audioId);
		TextView tvAboutTitle = (TextView) this.findViewById(R.id.txt_audio_acb_title);
		tvAboutTitle.setText("Audio Details");
		tvAboutTitle.setTypeface(typeface);
		addEntryAction=new AddEntryAction(context, brandId, wIdl, audioId, "Detail", "Android");
		addEntryAction.execute();
		audioPurchaseLoadingTask = new AudioPurchaseLoadingTask(this,
				"Loading..");
		audioPurchaseLoadingTask.execute();
		// Billing setup is asynchronous. The inventory query runs from the setup callback,
		// whatever result it reports.
		mHelper = new IabHelper(this, AppConstants.base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}

		});

	}

	/**
	 * Showing the audio details.
	 **/
	public void showView(final AudioPlayer padiAudioItems) {
		// A null item, as from a failed load, gets only the error notice and no listeners.
		if (padiAudioItems != null) {
			// Sets the SKU that both inventory and purchase callbacks compare against, so
			// purchases only count once details are shown.
			SKU_SONG = padiAudioItems.getAndroidProductId();
			((ScrollView) findViewById(R.id.sv)).setVisibility(View.VISIBLE);
			ImageView audioImage = (ImageView) findViewById(R.id.img_audio_purcahse);
			String imageUrl;
			audioImage.setBackgroundResource(R.drawable.white_empty);
			imageUrl = padiAudioItems.getAudioImage();
			if (imageUrl.equals("")) {
				audioImage.setBackgroundResource(R.drawable.white_empty);
			} else {
				// Relative paths get the CMS base prepended. For example "img/a.jpg" becomes base
				// + "img/a.jpg"; URLs already containing the base are used unchanged.
				if (!padiAudioItems.getAudioImage().contains(getString(R.string.cms_image_base))) {
					imageUrl = getString(R.string.cms_image_base) + padiAudioItems.getAudioImage();
				} else {
					imageUrl = padiAudioItems.getAudioImage();
				}
			}
			Utils.getDetailPageImageParams(this, imageUrl, appData, audioImage);
			TextView TitleView = (TextView) findViewById(R.id.tvProductTitle);
			TitleView.setText("" + padiAudioItems.getTitle());
			TitleView.setTypeface(typeface);
			TextView viewPrice = (TextView) findViewById(R.id.tvProductPrice);
			// Price text is parsed as a double and formatted with two decimals in the default
			// locale, e.g. "1.5" shows as "1.50". Non-numeric text throws NumberFormatException.
			String stringdouble = String.format("%.2f", Double.valueOf(padiAudioItems.getAudioPrice()));
			viewPrice.setText("Price: " + "$" + stringdouble);
			viewPrice.setTypeface(typeface);
			TextView desView = (TextView) findViewById(R.id.tv_audioDesc);
			desView.setText("" + padiAudioItems.getDescription());
			desView.setTypeface(typeface);

			ImageView imgShare = (ImageView) findViewById(R.id.img_share);
			imgShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Audio shares have no brand tile or category, so both are passed as 0.
					long brandTileId = 0, categoryId = 0;
					String imageUrl = padiAudioItems.getAudioImage();
					mShareDialog = new ShareDialog(AudioPurchaseActivity.this, appData, wIdl, audioId, brandTileId,
							imageUrl, categoryId);
					mShareDialog.showShareDialog("Audio", padiAudioItems.getTitle(), padiAudioItems.getDescription());
				}
			});
			imgPreview = (ImageView) findViewById(R.id.img_preview);
			img_stop = (ImageView) findViewById(R.id.img_stop);
			pb_preview = (ProgressBar) findViewById(R.id.pb_preview);
			imgPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayOnlineUrl(padiAudioItems);
				}
			});

			img_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPlayer is nulled in onDestroy. stop and reset return it to the idle state
					// so a later preview can set a new data source.
					if (mPlayer != null) {
						imgPreview.setVisibility(View.VISIBLE);
						img_stop.setVisibility(View.GONE);
						pb_preview.setVisibility(View.GONE);
						mPlayer.stop();
						mPlayer.reset();
						// Cancels the pending auto-stop so it cannot later stop a preview started
						// after this one.
						mHandler.removeCallbacks(audioStopPreview);
					}
				}
			});
			Button btnPurchase = (Button) findViewById(R.id.btnpurchase);
			btnPurchase.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the purchase popup per click. The restore and cancel buttons only
					// dismiss it, and tapping the product row starts the billing flow.
					final Dialog dialog = new Dialog(AudioPurchaseActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					dialog.setContentView(R.layout.layout_popup_purchase);
					Button btn_restore = (Button) dialog.findViewById(R.id.btn_purchase_recstore);
					btn_restore.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					TextView tv_ProductName = (TextView) dialog.findViewById(R.id.tv_ProductName);
					tv_ProductName.setText("" + padiAudioItems.getTitle());
					tv_ProductName.setTypeface(typeface);
					TextView tv_ProductPrice = (TextView) dialog.findViewById(R.id.tv_ProductPrice);
					String stringdouble = String.format("%.2f", Double.valueOf(padiAudioItems.getAudioPrice()));
					tv_ProductPrice.setText("$" + stringdouble);
					tv_ProductPrice.setTypeface(typeface);
					LinearLayout ll_product = (LinearLayout) dialog.findViewById(R.id.ll_product);
					ll_product.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							purchaseClicked(padiAudioItems);
							dialog.dismiss();
						}
					});

					Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel_purchase);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			Utils.showBanner(this, appData, "Audio");
		} else {
			Utils.showError(context);
		}
	}

	/**
	 * Play the audio clip
	 **/
	private void PlayOnlineUrl(final AudioPlayer padiAudioItems) {
		// setDataSource and prepareAsync run here, and the prepared listener below starts playback
		// once preparation completes.
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			// Do something for Kitkat and above versions
			String UrlKItkat = "http://" + padiAudioItems.getFilePath();
			try {
				// The loader is cancelable. If the user cancels it before preparation ends,
				// onPrepared sees it is not showing and never starts playback.
				progress = ProgressDialog.show(AudioPurchaseActivity.this, null, null, true, true);
				progress.setContentView(R.layout.loader);
				mPlayer.stop();
				mPlayer.reset();
				// On KITKAT and above the URL uses http and the player is stopped and reset first,
				// so repeated previews can set a new source.
				mPlayer.setDataSource(UrlKItkat);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				// Any setup failure closes the loader and shows the generic error.
				e.printStackTrace();
				progress.dismiss();
				Utils.showError(context);
			}

		} else {
			// do something for phones running an SDK before KITKAT
			try {
				// Below KITKAT the same stored path is prefixed with https instead.
				String url = "https://" + padiAudioItems.getFilePath();
				progress = ProgressDialog.show(AudioPurchaseActivity.this, null, null, true, true);
				progress.setContentView(R.layout.loader);
				mPlayer.setDataSource(url);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				e.printStackTrace();
				progress.dismiss();
				Utils.showError(context);
			}
		}
		// Listen for if the audio file can be played
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				if (progress.isShowing()) {
					progress.dismiss();

					imgPreview.setVisibility(View.GONE);
					img_stop.setVisibility(View.VISIBLE);
					pb_preview.setVisibility(View.VISIBLE);

					mp.start();
					audioStopPreview = new Runnable() {
						@Override
						public void run() {
							if (mPlayer != null) {
								mPlayer.stop();
								mPlayer.reset();
								imgPreview.setVisibility(View.VISIBLE);
								pb_preview.setVisibility(View.GONE);
								img_stop.setVisibility(View.GONE);
								mHandler.removeCallbacks(audioStopPreview);
							}
						}
					};
					// stop the preview after the preview interval or at the end of the song, whichever comes first
					long interval = Long.parseLong(padiAudioItems.getPreviewInterval()) * 1000;
					long songActuvalInterval = mPlayer.getDuration();

					if (interval > songActuvalInterval)
						mHandler.postDelayed(audioStopPreview, songActuvalInterval);
					else if (songActuvalInterval > interval) {
						mHandler.postDelayed(audioStopPreview, interval);
					} else {
						mHandler.postDelayed(audioStopPreview, interval);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Drops any pending auto-stop while the activity is not in the foreground.
		mHandler.removeCallbacks(audioStopPreview);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			// Releasing frees the native player; the null assignment is what the null checks in
			// the stop handlers test.
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Listener that's called when we finish querying the items and subscriptions we own
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Looks up the purchase under whatever SKU_SONG holds when the query returns, which
			// may precede showView.
			Purchase premiumPurchase = inventory.getPurchase(SKU_SONG);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share-dialog results are forwarded first. Billing then handles its own request code, and
		// only results it does not consume reach the superclass.
		if(mShareDialog!=null)
		mShareDialog.fbOnActivityResult(requestCode, resultCode, data);

		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} 
	}

	/**
	 * To perform the click action on item
	 * * @param padiAudioItems
	 */
	public void purchaseClicked(AudioPlayer padiAudioItems) {
		// Title, path and id are kept in fields because the purchase callback, not this method,
		// starts the download with them.
		name = padiAudioItems.getTitle();
		file_url = padiAudioItems.getFilePath();
		audioId = Long.parseLong(padiAudioItems.getAudioId());
		String payload = "";
		// The billing result arrives through onActivityResult under RC_REQUEST and then
		// mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(this, padiAudioItems.getAndroidProductId(), RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Failed purchases, payload rejections and purchases of another SKU all return
			// silently without downloading.
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}
			if (purchase.getSku().equals(SKU_SONG)) {
				// The caller gets RESULT_OK with "ispurcahsed" true as soon as the download
				// starts, before it finishes.
				new DownloadMusicfromInternet().execute(file_url,name);
				mIsPremium = true;
				Intent intent = new Intent();
				intent.putExtra("ispurcahsed", mIsPremium);
				setResult(Activity.RESULT_OK, intent);
			}

		}
	};

	/** Verifies the developer payload of a purchase */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		AppLog.v("", "Respone payload" + payload);
		return true;
	}

	/** Loads the audio details from the web service */
	class AudioPurchaseLoadingTask extends CustomAsyncTask {
		private SoapObject responseObject;

		public AudioPurchaseLoadingTask(Activity activity, String loadingMessage) {
			super(activity, loadingMessage);
		}

		@Override
		public void doTask() throws Exception {
			responseObject = SoapObjProvider.getAudiosByAudioId(audioId, true,"Android",appData.getWidgetServiceUrl());
		}

		@Override
		public void doFinish() {
			if (responseObject != null) {
				String abtJsonStr;
				JSONObject jObj;
				// When that property is absent, neither showView nor the error notice runs.
				if (responseObject.getProperty("GetAudioByAudioIdResult") != null) {
					abtJsonStr = responseObject.getProperty("GetAudioByAudioIdResult").toString();
					try {
						jObj = new JSONObject(abtJsonStr);
						audioItems = new AudioPlayer(jObj);
						showView(audioItems);
					} catch (JSONException e) {
						Utils.showError(context);
					}
				}
			} else {
				Utils.showError(context);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Logs the exit event with the same brand, widget and audio ids as the entry event, then
		// stops any preview before leaving.
		addExitAction=new AddExitAction(context, brandId, wIdl, audioId, "Detail", "Android");
		addExitAction.execute();

		mPlayer.stop();
		super.onBackPressed();
	}

	/*
	 * Async task that downloads the purchased audio file and then opens the player
	 */
	class DownloadMusicfromInternet extends AsyncTask<String, String, String> {
		private int count, lenghtOfFile;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog and its views exist only when a title is set, so the UI
			// runnables below check pbDownload for null.
			if (name != null && !name.isEmpty()) {
				mDialog = new Dialog(context);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.download_progress_custome);
				TextView text = (TextView) mDialog.findViewById(R.id.tv1);
				text.setText("Downloading... ");
				tvAuidoTitle = (TextView) mDialog.findViewById(R.id.cur_pg_tv);
				tvAuidoTitle.setText("" + name);
				mDialog.show();
				pbDownload = (ProgressBar) mDialog.findViewById(R.id.progress_bar);
				tvDownProgress = (TextView) mDialog.findViewById(R.id.tvPercentage);
			};
		}

		@Override
		protected String doInBackground(String... urlWithExtension) {
			InputStream input = null;
			OutputStream output = null;
			try {
				// Files go under external storage in a folder named by the string resource, then
				// "audios/", and the folder is created when missing.
				String PATH = Environment.getExternalStorageDirectory() + "/" + context.getString(teste.ndk.R.string.app_name) + "/audios/";
				file = new File(PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				URL url = new URL("http://" + urlWithExtension[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				lenghtOfFile = conection.getContentLength();
				// download the file
				input = new BufferedInputStream(url.openStream(), 10 * 1024);
				// Saved as the title plus ".nomedia", e.g. "Song" becomes "Song.nomedia".
				String fileName= urlWithExtension[1]+".nomedia";
				File outputFile = new File(file, fileName);
				output = new FileOutputStream(outputFile);
				// Progress views belong to the UI thread, so maximum and progress are posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pbDownload != null)
							pbDownload.setMax(lenghtOfFile);
					}
				});

				byte data[] = new byte[1024];
				// now, read through the input buffer and write the contents to the file
				while ((count = input.read(data)) != -1) {
					// add up the size so we know how much is downloaded
					total += count;

					// updating views must be done in the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pbDownload == null)
								return;
							pbDownload.setProgress(total);
							// The percentage comes from bytes read over the reported content
							// length, e.g. 512000 of 1024000 shows "(50%)".
							float percentage = ((float) total / lenghtOfFile) * 100;
							tvDownProgress.setText("  " + "(" + (int) percentage + "%)");

						}
					});
							
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				// Returns the saved path on success. Any exception falls through to the null
				// return after the streams are closed in finally.
				return outputFile.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;

		}

		/**
		 * After completing background task **
		 */
		@Override
		protected void onPostExecute(String file_url) {

			// A null path means the download failed: the dialog closes and the error is shown.
			if (file_url == null) {
				if (mDialog != null)
					mDialog.dismiss();
				Utils.showError(context);
			} else if (mDialog == null || mDialog.isShowing()) {
				if (mDialog != null)
					mDialog.dismiss();
				Intent i = new Intent(AudioPurchaseActivity.this, AudioPlayerActivity.class);
				i.putExtra("audioId", audioId);
				i.putExtra("widgetId", wIdl);
				startActivity(i);
				finish();
			}
		}

	}
}
