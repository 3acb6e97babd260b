/*
 * Checks the events jobs reached from the splash menu's tiles against a local CMS: list order,
 * nearby sorting, detail, registration, sharing and calendar reminders. Before each test the
 * server is started and the Facebook service's recorded posts and RSVPs are cleared. tile builds
 * the menu and returns the intent a tile starts. eventsList builds the list from that intent with
 * GPS off. openRow opens a row's detail and waits until it is loaded. Location state is set
 * through Robolectric's LocationManager shadow, and the locale test puts the default locale back
 * in a finally block.
 */
package com.melvedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melvedex.TestSupport.unreachable;
import static com.melvedex.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.model.EventList;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.stub.host.CalendarProviderStandIn;
import com.melvedex.stub.social.FacebookService;
import com.melvedex.tvjapan.R;

/** The events jobs, from the menu's tiles: list order, detail, register, share, calendar reminders. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Event titles in the order the CMS list shows them by date and then time.
	 */
	private static final String CHOIR = "Harbour Choir", BRASS = "Brass on the Pier",
			QUARTET = "Spring Quartet", JAZZ = "Jazz Night";

	@Before
	public void setUp() throws Exception {
		CmsServer.start(8765);
		// Posts and RSVPs are cleared before each test, so the get(0) checks read only this test's
		// entries.
		FacebookService.clear();
	}

	/** Taps the menu tile with this title and gives the intent it starts. */
	private Intent tile(String title) throws Exception {
		SplashActivityBase menu = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
		final ListView tiles = (ListView) menu.findViewById(R.id.lv_tiles);
		waitUntil(() -> tiles.getAdapter() != null);
		// Compares the title with every adapter item and clicks each match with a null view. The
		// intent returned is the next one the menu started.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++)
			if (title.equals(tiles.getAdapter().getItem(i)))
				tiles.performItemClick(null, i, i);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void gps(Context context, boolean on) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	private EventsListActivity eventsList() throws Exception {
		Intent intent = tile("Events");
		// GPS is off when the list opens, so it starts in date order and the nearby button first
		// meets the disabled case.
		gps(RuntimeEnvironment.getApplication(), false);
		final EventsListActivity list = Robolectric.buildActivity(EventsListActivity.class, intent).setup().get();
		waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
		return list;
	}

	private static List<String> titles(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			titles.add(((EventList) view.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	private static void touch(View view) {
		// A single ACTION_DOWN at (5, 5) with equal down and event times. The nearby button is
		// driven by touch, not click.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/** Taps a row of the list and opens the detail screen it starts, once loaded. */
	private static EventDetailActivity openRow(Activity list, int row) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.list);
		// Passes a real row view from the adapter, since the row click reads it.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		final EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitUntil(() -> detail.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static String text(Activity owner, int id) {
		return ((TextView) owner.findViewById(id)).getText().toString();
	}

	private static String text(Dialog owner, int id) {
		return ((TextView) owner.findViewById(id)).getText().toString();
	}

	@Test
	public void listIsInDateThenTimeOrderAndNearbyBreaksTiesByMiles() throws Exception {
		EventsListActivity list = eventsList();
		assertEquals(Arrays.asList(CHOIR, BRASS, QUARTET, JAZZ), titles(list));
		View nearby = list.findViewById(R.id.img_list);
		touch(nearby);
		// With GPS off, touching nearby asks to open settings. The negative button declines and
		// leaves the order as it was.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is not enabled. Do you want to go Settings to Enable GPS?", text(alert, android.R.id.message));
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		gps(list, true);
		touch(nearby);
		// With GPS on, nearby breaks the date tie by distance: Brass moves ahead of Choir and the
		// icon turns blue. A second touch restores date order and the white icon.
		assertEquals(Arrays.asList(BRASS, CHOIR, QUARTET, JAZZ), titles(list));
		assertEquals(R.drawable.bluegps, shadowOf(nearby.getBackground()).getCreatedFromResId());
		touch(nearby);
		assertEquals(Arrays.asList(CHOIR, BRASS, QUARTET, JAZZ), titles(list));
		assertEquals(R.drawable.whitegps, shadowOf(nearby.getBackground()).getCreatedFromResId());

		// A date or time that is empty or not in the CMS's form sorts after the rest.
		List<EventList> odd = new ArrayList<EventList>();
		for (String event : new String[] { "{Title:'No date',StartDate:'',StartTime:''}",
				"{Title:'Some time',StartDate:'2027-03-05',StartTime:'soon'}",
				"{Title:'Afternoon',StartDate:'2027-03-05',StartTime:'02:00 PM'}" })
			odd.add(new EventList(new JSONObject(event)));
		list.showListView(odd);
		// The valid "02:00 PM" comes first, the unparseable time "soon" follows on the same date,
		// and the empty date goes last.
		assertEquals(Arrays.asList("Afternoon", "Some time", "No date"), titles(list));
	}

	@Test
	public void cancellingASearchAfterAFailedLoadDoesNotCrash() throws Exception {
		Intent intent = tile("Events");
		// The widget service URL is made unreachable, so the list load fails and shows an alert.
		unreachable("widgetServiceUrl");
		gps(RuntimeEnvironment.getApplication(), false);
		EventsListActivity list = Robolectric.buildActivity(EventsListActivity.class, intent).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		list.findViewById(R.id.img_search).performClick();
		// Opening and then cancelling the search after the failed load must leave the search
		// layout showing.
		list.findViewById(R.id.img_srch).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_lo).getVisibility());
	}

	@Test
	public void rowsOpenTheirDetailAndRegisterThroughFacebook() throws Exception {
		final EventsListActivity list = eventsList();
		EventDetailActivity detail = openRow(list, 0);
		assertEquals(CHOIR, text(detail, R.id.txt_ed_title));
		// The date line reads month, day and year, then the start and end times joined by "to".
		assertEquals("Mar 05,2027 | 02:00 PM to 03:30 PM", text(detail, R.id.txt_ed_date));
		assertEquals("The Quay", text(detail, R.id.addr1));
		assertEquals("Portsmouth, Hampshire - PO1 2AD", text(detail, R.id.addr3));
		// This event's register button only shows a toast saying the option is unavailable.
		detail.findViewById(R.id.btn_reg).performClick();
		assertEquals("This option is currently not available.", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.img_info).performClick();
		// The calendar entry's begin and end are epoch milliseconds in the default time zone:
		// "02:00 PM" becomes 14:00 and "03:30 PM" becomes 15:30. The entry is not all-day and has
		// no recurrence rule.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_abt_calender).performClick();
		Intent entry = shadowOf(detail).getNextStartedActivity();
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(at.parse("2027-03-05 14:00").getTime(), entry.getLongExtra("beginTime", 0));
		assertEquals(at.parse("2027-03-05 15:30").getTime(), entry.getLongExtra("endTime", 0));
		assertFalse(entry.getBooleanExtra("allDay", true));
		assertFalse(entry.hasExtra("rrule"));

		list.findViewById(R.id.img_search).performClick();
		((TextView) list.findViewById(R.id.et)).setText("brass");
		// Waits until filtering leaves only Brass.
		waitUntil(() -> titles(list).equals(Arrays.asList(BRASS)));
		// Robolectric filters at once (a device does it after the tap), so the tap is on the full list.
		list.findViewById(R.id.img_srch).performClick();
		// Row 1 of the restored full list is Brass. Registering it through Facebook shows thanks
		// and records one RSVP for its event id.
		detail = openRow(list, 1);
		detail.findViewById(R.id.img_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_abt_reg).performClick();
		assertEquals("Thanks for registering!", text(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.message));
		assertEquals("314159", FacebookService.rsvps().get(0).get("event"));
	}

	@Test
	public void returningFromAShareDoesNotCrash() throws Exception {
		EventDetailActivity detail = openRow(eventsList(), 1);
		detail.findViewById(R.id.img_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_fb).performClick();
		// Delivers the result a share returns. The screen must keep its event content, and the
		// post must carry the event's picture.
		detail.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertEquals(BRASS, text(detail, R.id.txt_ed_title));
		assertEquals("http://localhost:8765/files/about.png", FacebookService.posts().get(0).get("picture"));
	}

	@Test
	public void calendarReminderIsSetAndShownAsSetOnTheNextVisit() throws Exception {
		// A pre-inserted row with a start of 0 and no title means the reminder lookup meets a row
		// it has to cope with.
		ContentValues untitled = new ContentValues();
		untitled.put("dtstart", 0L);
		CalendarProviderStandIn.register().insert(CalendarContract.Events.CONTENT_URI, untitled);
		Intent intent = tile("Event Calendar");
		final EventCalenderDetailActivity first = Robolectric.buildActivity(EventCalenderDetailActivity.class, intent).setup().get();
		waitUntil(() -> first.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		// The calendar screen splits the date into weekday, month, day number and suffix, joined
		// here to read like "Friday, March 5 th".
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_ed_date).getVisibility());
		assertEquals("Friday, March 5 th", text(first, R.id.txt_ed_week) + " " + text(first, R.id.txt_ed_month)
				+ " " + text(first, R.id.txt_ed_day) + text(first, R.id.txt_ed_Day_syntax));
		assertEquals("Reminder: None Yet! Set One.", text(first, R.id.txt_ed_setRemainder));
		first.findViewById(R.id.ll_ed_setRemainder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ed_setReminder_pop_ok).performClick();
		assertEquals("Reminder: Reminder Set!", text(first, R.id.txt_ed_setRemainder));
		Cursor events = first.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
		// moveToLast, because the new reminder is stored after the untitled row.
		assertTrue(events.moveToLast());
		assertEquals(CHOIR, events.getString(events.getColumnIndex("title")));

		// A second visit reads the calendar and shows the reminder as already set.
		final EventCalenderDetailActivity again = Robolectric.buildActivity(EventCalenderDetailActivity.class, intent).setup().get();
		waitUntil(() -> again.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
		assertEquals("Reminder: Reminder Set!", text(again, R.id.txt_ed_setRemainder));
	}

	@Test
	public void theCmsEnglishTimesAndMonthsReadUnderAnotherLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Under a Japanese default locale, the CMS's English "AM/PM" times and month names must
		// still parse. The list order stays the same, and the stored reminder falls on the same
		// day as under English.
		Locale.setDefault(Locale.JAPAN);
		try {
			assertEquals(Arrays.asList(CHOIR, BRASS, QUARTET, JAZZ), titles(eventsList()));
			// Registers a fresh calendar with no rows, so moveToFirst reaches the reminder just
			// set.
			CalendarProviderStandIn.register();
			final EventCalenderDetailActivity screen = Robolectric.buildActivity(EventCalenderDetailActivity.class,
					tile("Event Calendar")).setup().get();
			waitUntil(() -> screen.findViewById(R.id.sv).getVisibility() == View.VISIBLE);
			screen.findViewById(R.id.ll_ed_setRemainder).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_ed_setReminder_pop_ok).performClick();
			Cursor events = screen.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
			assertTrue(events.moveToFirst());
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(events.getLong(events.getColumnIndex("dtstart")));
			assertEquals(Arrays.asList(2027, Calendar.MARCH, 5),
					Arrays.asList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
		} finally {
			// Restored even when an assertion fails, so later tests run under the original locale.
			Locale.setDefault(locale);
		}
	}
}
