package com.melvedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melvedex.activity.SplashActivityBase;
import com.melvedex.data.ExceedingsApplication;
import com.melvedex.util.AppData;
import com.melvedex.tvjapan.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screen tests' shared steps: wait for the loads, open started screens, tap tiles and rows. */
public class TestSupport {

	public static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup();
	}

	/** The screen the menu's tile of this title starts. */
	public static ActivityController<Activity> tile(String title) throws Exception {
		Activity menu = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
		final ListView tiles = (ListView) menu.findViewById(R.id.lv_tiles);
		waitUntil(() -> tiles.getAdapter() != null);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++)
			if (tiles.getAdapter().getItem(i).equals(title))
				tiles.performItemClick(null, i, i);
		return open(shadowOf(menu).getNextStartedActivity());
	}

	/** The screen's list once it shows this many rows. */
	public static ListView list(Activity activity, final int rows) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/** Taps the row and answers the intent it started. */
	public static Intent tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/** Points this service address of the app's settings at a port where nothing answers, so its loads fail. */
	public static void unreachable(String urlField) throws Exception {
		Field url = AppData.class.getDeclaredField(urlField);
		url.setAccessible(true);
		url.set(((ExceedingsApplication) RuntimeEnvironment.getApplication()).getAppData(), "http://localhost:1/");
	}
}
