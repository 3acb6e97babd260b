/*
 * Runs each analytics action task the way the screens do and checks what a local CMS server on
 * port 8765 recorded, one map per call holding its method name and parameters. run waits for each
 * task to end before the next one starts, so the recorded list follows call order. A second test
 * points the analytics address at an unreachable host through a wrapped context and expects one
 * logged connection error per task and no recorded actions.
 */
package com.melvedex.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.melvedex.stub.cms.CmsServer;
import com.melvedex.tvjapan.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The analytics actions, built and executed as the screens do, reach the analytics service. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActionsTest {

	private CmsServer cms;
	private android.app.Application context;

	@Before
	public void setUp() throws Exception {
		cms = CmsServer.start(8765);
		// Cleared after the start so that actions recorded by earlier tests against the same
		// server do not count.
		cms.clearActions();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void eachActionReachesTheServiceWithTheValuesSent() throws Exception {
		run(new AddEntryAction(context, 101, 7, 3, "Listing", "Android"));
		run(new AddExitAction(context, 101, 7, 3, "Detail", "Android"));
		run(new AddInfoActionAsync(context, 101, 12, 4, "Add Calendar", "Android"));
		run(new AddMediaActionAsync(context, 101, "Videos", "Android"));
		// The share action's " " is sent and recorded as a single space; the asserted text fixes
		// both the parameter names and their order in each map.
		run(new AddShareActionAsync(context, 101, 14, 2, "SMS", " ", "Shared", "Android"));

		List<Map<String, String>> actions = cms.actions();
		assertEquals(5, actions.size());
		assertEquals("{method=AddEntryAction, brandId=101, widgetId=7, widgetItemId=3, widgetType=Listing, deviceType=Android}",
				actions.get(0).toString());
		assertEquals("{method=AddExitAction, brandId=101, widgetId=7, widgetItemId=3, widgetType=Detail, deviceType=Android}",
				actions.get(1).toString());
		assertEquals("{method=AddInfoAction, brandId=101, widgetId=12, widgetItemId=4, action=Add Calendar, deviceType=Android}",
				actions.get(2).toString());
		assertEquals("{method=AddMediaAction, brandId=101, deviceType=Android, tabName=Videos}",
				actions.get(3).toString());
		assertEquals("{method=AddShareAction, brandId=101, widgetId=14, widgetItemId=2, channel=SMS, action= , result=Shared, deviceType=Android}",
				actions.get(4).toString());
	}

	@Test
	public void anUnreachableServiceIsLoggedNotThrown() throws Exception {
		// Only the analytics service address is swapped. Every other string id, along with the
		// assets, metrics and configuration, comes from the real resources, so the tasks are built
		// as usual.
		ContextWrapper unreachable = new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				Resources res = context.getResources();
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.analytics_service ? "http://localhost:1/AnalyticsService.asmx"
								: super.getString(id);
					}
				};
			}
		};
		// Clearing the log first means only this test's errors are counted.
		ShadowLog.clear();
		run(new AddEntryAction(unreachable, 101, 7, 3, "Listing", "Android"));
		run(new AddExitAction(unreachable, 101, 7, 3, "Listing", "Android"));
		run(new AddInfoActionAsync(unreachable, 101, 7, 3, "Entry", "Android"));
		run(new AddMediaActionAsync(unreachable, 101, "Audio", "Android"));
		run(new AddShareActionAsync(unreachable, 101, 7, 3, "Popup", "Entry", " ", "Android"));

		long errors = ShadowLog.getLogsForTag("log_tag").stream()
				.filter(l -> l.type == Log.ERROR && l.msg.startsWith("Error in http connection")).count();
		// There are five errors, one per task, and get() in run did not throw, so each task
		// handled its failure instead of ending with an ExecutionException.
		assertEquals(5, errors);
		assertTrue(cms.actions().isEmpty());
	}

	/** execute() as the screens call it, then wait for the background call to end. */
	private static void run(AsyncTask<Void, Void, Void> task) throws Exception {
		// get blocks until doInBackground returns, or throws TimeoutException after 20 seconds;
		// idling the main looper afterwards runs the post-execute step queued there.
		task.execute();
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
