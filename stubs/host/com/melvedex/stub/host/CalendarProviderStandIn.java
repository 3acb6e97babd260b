/* Stand-in (stubs/host) of the device calendar's provider, which the host has and Robolectric lacks. */
package com.melvedex.stub.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in of the device's calendar provider (authority com.android.calendar), which the host
 * has and Robolectric lacks. It keeps the events inserted into content://com.android.calendar/events
 * (each gets an _id) and answers queries of them with the asked columns (_id, title, dtstart when
 * none are asked). Selection and order are not applied. Registered by AppHost and the tests.
 */
public class CalendarProviderStandIn extends ContentProvider {

	private static final String[] COLUMNS = { "_id", "title", "dtstart" };
	private final List<ContentValues> events = new ArrayList<ContentValues>();

	/** Registers a new, empty calendar for the running application and returns it. */
	public static CalendarProviderStandIn register() {
		return Robolectric.setupContentProvider(CalendarProviderStandIn.class,
				CalendarContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues event : events) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = event.get(columns[i]);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues event = new ContentValues(values);
		long id = events.size() + 1;
		event.put("_id", id);
		events.add(event);
		System.out.println("CalendarProviderStandIn: inserted " + event);
		return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/event";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
