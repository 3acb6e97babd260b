package com.melvedex.util;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvedex.activity.BannerWebviewActivity;
import com.melvedex.activity.BaseActivity;
import com.melvedex.model.BannerList;
import com.melvedex.tvjapan.R;

/**
 * Helpers shared by the screens: alerts, the web screens' progress dialog, detail image sizing,
 * the brand banner and the audio player's time arithmetic.
 */
public class Utils {

	/** The generic load-error alert. */
	public static void showError(Context context) {
		showDefaultAlert(context, "Error",
				"Unable to load the content. Please check your connection and try again.");
	}

	public static void showDefaultAlert(Context context, String title, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Shows a loading dialog and keeps it in the activity's progressDialog field. */
	public static void showProgressDialog(BaseActivity activity, String message, boolean cancelable) {
		activity.progressDialog = ProgressDialog.show(activity, "", message, true, cancelable);
	}

	/**
	 * Loads the detail image into the view and sizes the view across the screen width at a
	 * 320:240 ratio (240 high on narrow screens).
	 */
	public static void getDetailPageImageParams(Activity activity, String imgUrl,
			AppData appData, ImageView imgView) {
		new ImageLoader(activity).DisplayImage(imgUrl, activity, imgView, 90, true,
				new ImgloaderUpdate() {
					public void onUpdate(boolean isImageLoaded) {
					}
				});
		int width = appData.getScreenWidth();
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width <= 320 ? 240 : width * 240 / 320;
		imgView.setLayoutParams(layoutParams);
	}

	/**
	 * Shows one of the brand's banners in the screen's iv_banner view (nothing when the layout has
	 * none); a tap opens the banner's page. widgetType names the calling section.
	 */
	public static void showBanner(final Activity activity, AppData appData, String widgetType) {
		ImageView bannerView = (ImageView) activity.findViewById(R.id.iv_banner);
		if (bannerView == null)
			return;
		ArrayList<BannerList> banners = appData.getBanners();
		if (banners == null || banners.isEmpty()) {
			bannerView.setVisibility(View.GONE);
			return;
		}
		final BannerList banner = banners.get(0);
		if (bannerView.getTag(R.id.iv_banner) == banner)
			return;
		bannerView.setTag(R.id.iv_banner, banner);
		bannerView.setVisibility(View.VISIBLE);
		new ImageLoader(activity).DisplayImage(banner.getBannerImage(), activity, bannerView, 0,
				true, null);
		bannerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, BannerWebviewActivity.class);
				intent.putExtra("pagetitle", banner.getTitle());
				intent.putExtra("pageurl", banner.getLinkUrl());
				intent.putExtra("itemId", banner.getBannerId());
				intent.putExtra("bannerItems", banner);
				activity.startActivity(intent);
			}
		});
	}

	/** SeekBar progress (0-100) to a position in ms of a track of totalDuration ms. */
	public static int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}

	/** A time label: m:ss, or h:mm:ss from an hour on. */
	public static String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		String secondsText = (seconds < 10 ? "0" : "") + seconds;
		if (hours > 0)
			return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + secondsText;
		return minutes + ":" + secondsText;
	}

	/** The played share in percent (0-100); 0 for an unknown length. */
	public static double getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0)
			return 0;
		return (double) currentDuration * 100 / totalDuration;
	}
}
