/*
 * Covers the failure paths of CustomAsyncTask and ImageLoader and the hyphen formatting of
 * PhoneNumberFormattingTextWatcher, each on a plain Activity built fresh for the test. The two
 * asynchronous tests collect results into lists from their callbacks and poll with waitFor until
 * an entry appears.
 */
package com.melvedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

/** Error paths of the loading task and the image loader, and the phone number format. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilAndroidTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, idling the main looper
	 * each time so callbacks posted from background threads can run.
	 */
	private void waitFor(List<?> results) throws InterruptedException {
		for (int i = 0; i < 1000 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse("timed out", results.isEmpty());
	}

	@Test
	public void failingTaskStillFinishesAndClosesItsDialog() throws Exception {
		final List<Boolean> finished = new ArrayList<Boolean>();
		final List<Boolean> dialogShownDuringTask = new ArrayList<Boolean>();
		// doTask throws, yet doFinish must still run, and the check inside doFinish shows the
		// dialog is already dismissed by then.
		new CustomAsyncTask(activity, "Loading..") {
			@Override
			public void doTask() throws Exception {
				throw new java.io.IOException("no server");
			}

			@Override
			public void doFinish() {
				Dialog d = ShadowDialog.getLatestDialog();
				dialogShownDuringTask.add(d != null && d.isShowing());
				finished.add(true);
			}
		}.execute();
		// The loading dialog is already showing when execute returns.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(finished);
		assertFalse(dialogShownDuringTask.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedOrEmptyImageKeepsPlaceholderAndReportsFalse() throws Exception {
		// Both an empty address and one that cannot connect must report false and leave the view
		// with no drawable.
		for (String url : new String[] { "", "http://localhost:1/files/missing.png" }) {
			final List<Boolean> loaded = new ArrayList<Boolean>();
			ImageView view = new ImageView(activity);
			new ImageLoader(activity).DisplayImage(url, activity, view, 0, true,
					new ImgloaderUpdate() {
						public void onUpdate(boolean isImageLoaded) {
							loaded.add(isImageLoaded);
						}
					});
			waitFor(loaded);
			assertEquals(url, Boolean.FALSE, loaded.get(0));
			assertNull(url, view.getDrawable());
		}
	}

	@Test
	public void tenDigitPhoneFormatsToTwelveCharacters() {
		EditText typed = new EditText(activity);
		typed.addTextChangedListener(new PhoneNumberFormattingTextWatcher(typed));
		// Eleven digits are typed one at a time so the watcher sees each change, and the result
		// keeps ten of them as 3-3-4 with hyphens, twelve characters in all.
		for (char c : "12345678901".toCharArray())
			typed.append(String.valueOf(c));
		assertEquals("123-456-7890", typed.getText().toString());
	}
}
