/*
 * Follows the Videos tile from the menu to the category list, a category's video list, a video's
 * detail and the favourites pager, using a local CMS server on port 8765 whose recorded analytics
 * actions the detail test reads. Lists are measured and laid out at 320 by 470 before their rows
 * are read or touched, because a ListView that has not been laid out has no child views. Rows are
 * opened or swiped with raw touch events: a zero-width drag acts as a tap, a rightward drag marks
 * a favourite and a leftward one unmarks it. Favourites persist between list screens, so the later
 * steps of the swipe test build on its earlier ones.
 */
package com.melvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melvedex.TestSupport.unreachable;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.stub.cms.CmsServer;
import com.melvedex.stub.host.AppHost;
import com.melvedex.tvjapan.R;

/** The video jobs from the menu's Videos tile (the brand enables local recording). */
@RunWith(RobolectricTestRunner.class)
public class VideoFlowTest {
	/**
	 * Kept so that tests can clear and read the analytics actions the server received.
	 */
	private CmsServer cms;

	@Before
	public void setUp() throws Exception {
		AppHost.setUpDevice();
		cms = CmsServer.start(8765);
	}

	/** The menu's Videos tile, then the category row tapped: its video list. */
	private Activity openCategory(int row) throws Exception {
		// Returns the category screen, not the screen its row starts, so callers can inspect the
		// pending intent with peek before following it.
		Activity menu = AppHost.start("");
		AppHost.tap(menu, "Videos");
		Activity categories = AppHost.follow(menu);
		ListView list = laidOut(categories);
		// The row's index is also passed as its id.
		list.performItemClick(list.getChildAt(row), row, row);
		return categories;
	}

	private static ListView laidOut(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Exact specs give the list a fixed height, so a known number of rows are created.
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 470);
		return (ListView) activity.findViewById(R.id.list);
	}

	/** A finger on the row, moved dx to the side and lifted. */
	private static void drag(Activity activity, int row, float dx) throws Exception {
		ListView list = laidOut(activity);
		View v = list.getChildAt(row);
		// The touch lands at x 100 in the row's vertical middle. The move is sent 40 ms later at
		// half the distance and the lift after 80 ms at the full distance, so a dx of 0 reads as a
		// tap and ±150 as a horizontal swipe.
		float x = 100, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Settling after the lift lets whatever the gesture started finish before the checks run.
		AppHost.settle();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void categoriesToListToDetail() throws Exception {
		Activity categories = openCategory(1);
		// peek leaves the intent queued so AppHost.follow can still start it; category row 1
		// carries id 2 and the name Talks.
		Intent toList = shadowOf(categories).peekNextStartedActivity();
		assertEquals(2L, toList.getLongExtra("categoryId", 0));
		assertEquals("Talks", toList.getStringExtra("CategoryName"));
		Activity list = AppHost.follow(categories);
		assertEquals("Talks", ((TextView) list.findViewById(R.id.txt_abar_videoList_title)).getText());
		assertEquals(2, laidOut(list).getCount());

		// Actions are cleared just before the tap, so the only Detail actions left are this detail
		// screen's entry and exit.
		cms.clearActions();
		drag(list, 0, 0);
		Intent toDetail = shadowOf(list).peekNextStartedActivity();
		assertEquals(3L, toDetail.getLongExtra("videoId", 0));
		Activity detail = AppHost.follow(list);
		assertEquals("Talks", ((TextView) detail.findViewById(R.id.txt_abard_title)).getText());
		assertEquals("Director's talk",
				((TextView) detail.findViewById(R.id.tv_video_detail_title)).getText());
		assertEquals("Art and the sea.",
				((TextView) detail.findViewById(R.id.tv_video_detail_desc)).getText());
		detail.findViewById(R.id.img_video_play).performClick();
		// Play shows the web view and loads the video page from the server.
		assertEquals(View.VISIBLE, visibility(detail, R.id.wv_video_player));
		assertEquals("http://localhost:8765/files/video.html",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_video_player)).getLastLoadedUrl());
		// Back from the detail records the exit action, and settling lets that call reach the
		// server before the actions are read.
		detail.onBackPressed();
		AppHost.settle();
		List<String> logged = new ArrayList<String>();
		// Only Detail actions are kept, each written as method, widget id and item id; the
		// expected order is entry then exit, for widget 22 and video 3.
		for (Map<String, String> a : cms.actions())
			if ("Detail".equals(a.get("widgetType")))
				logged.add(a.get("method") + " " + a.get("widgetId") + " " + a.get("widgetItemId"));
		assertEquals("[AddEntryAction 22 3, AddExitAction 22 3]", logged.toString());
	}

	@Test
	public void searchOpensAndCancelsAfterAFailedLoad() throws Exception {
		Activity menu = AppHost.start("");
		// The service is made unreachable after the menu has loaded but before the tile is tapped,
		// so only the category load fails.
		unreachable("videoServiceUrl");
		AppHost.tap(menu, "Videos");
		Activity categories = AppHost.follow(menu);
		assertEquals("Error", shadowOf(AppHost.shownDialog()).getTitle());
		// Search is opened and cancelled after the error; the bar layout stays visible and the
		// search field layout is gone.
		categories.findViewById(R.id.img_search).performClick();
		categories.findViewById(R.id.img_srch).performClick();
		assertEquals(View.VISIBLE, visibility(categories, R.id.search_lo));
		assertEquals(View.GONE, visibility(categories, R.id.search_view_lo));
	}

	@Test
	public void swipeMarksAndUnmarksFavouritesWithTheStar() throws Exception {
		Activity categories = openCategory(0);
		Activity list = AppHost.follow(categories);
		// With no favourites, the header star is invisible rather than gone.
		assertEquals(View.INVISIBLE, visibility(list, R.id.img_videolist_headerStar));
		// A swipe right on row 1 marks only that row: its star shows, row 0's star stays gone, and
		// the header star appears.
		drag(list, 1, 150);
		assertEquals(View.VISIBLE, visibility(list, R.id.img_videolist_headerStar));
		assertEquals(View.VISIBLE, laidOut(list).getChildAt(1).findViewById(R.id.iv_video_fev).getVisibility());
		assertEquals(View.GONE, laidOut(list).getChildAt(0).findViewById(R.id.iv_video_fev).getVisibility());

		// Kept on the device: the list opened again shows the star.
		Activity again = AppHost.follow(openCategory(0));
		assertEquals(View.VISIBLE, visibility(again, R.id.img_videolist_headerStar));
		// Swiping the same row left removes the mark, and with no favourite left the header star
		// hides again.
		drag(again, 1, -150);
		assertEquals(View.INVISIBLE, visibility(again, R.id.img_videolist_headerStar));
		assertEquals(View.GONE, laidOut(again).getChildAt(1).findViewById(R.id.iv_video_fev).getVisibility());
	}

	@Test
	public void favouritesListOpensThePagerAtTheTappedVideo() throws Exception {
		Activity list = AppHost.follow(openCategory(0));
		// Both rows are marked so the favourites list holds two entries, and the header star opens
		// it.
		drag(list, 0, 150);
		drag(list, 1, 150);
		list.findViewById(R.id.img_videolist_headerStar).performClick();
		Activity favourites = AppHost.follow(list);
		ListView rows = laidOut(favourites);
		assertEquals(2, rows.getCount());
		// Tapping favourite index 1 passes that index as itemId together with the video's id 2,
		// and the pager opens on page 1.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent toPager = shadowOf(favourites).peekNextStartedActivity();
		assertEquals(1, toPager.getIntExtra("itemId", -1));
		assertEquals(2L, toPager.getLongExtra("videoId", 0));

		Activity pager = AppHost.follow(favourites);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.vpContainer);
		assertEquals(1, vp.getCurrentItem());
		// There is one dot per page, with the hover image on the current page; after the move to
		// page 0 the hover moves too.
		assertEquals("[dot, hover]", dots(pager));
		vp.setCurrentItem(0);
		AppHost.settle();
		assertEquals("[hover, dot]", dots(pager));
	}

	private static String dots(Activity pager) {
		// Labels each dot by the resource its drawable was created from, giving for example [dot,
		// hover] when page 1 of two is current.
		LinearLayout container = (LinearLayout) pager.findViewById(R.id.llDotsContainer);
		List<String> dots = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++)
			dots.add(shadowOf(((ImageView) container.getChildAt(i)).getDrawable())
					.getCreatedFromResId() == R.drawable.page_viewer_dot_hover ? "hover" : "dot");
		return dots.toString();
	}
}
