package com.melvedex.data;

import android.app.Application;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;

/**
 * The application class named in the manifest. It builds the one AppData of the process from the
 * settings in strings.xml, the screen size and the app's font.
 */
public class ExceedingsApplication extends Application {

	private AppData appData;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		appData = new AppData(getString(R.string.widget_service),
				getString(R.string.layout_service),
				getString(R.string.video_service),
				getString(R.string.soap_namespace),
				getString(R.string.access_key),
				metrics.widthPixels, metrics.heightPixels,
				Typeface.createFromAsset(getAssets(), "fonts/HelveticaCondensed.otf"));
		System.out.println("AppData built for " + appData.getWidgetServiceUrl());
	}

	public AppData getAppData() {
		return appData;
	}
}
