/*
 * Holds one event's summary for a category list, read from a JSON object, with an optional
 * distance.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An event in a category list (StartDate yyyy-MM-dd, StartTime hh:mm aa). */
public class EventList {

	private long eventId;
	private long categoryId;
	private String title;
	private String imagePath;
	private String startDate;
	private String startTime;
	private String locationName;
	private String miles;

	public EventList(JSONObject json) throws JSONException {
		eventId = json.optLong("EventId");
		categoryId = json.optLong("CategoryId");
		title = json.optString("Title");
		imagePath = json.optString("ImagePath");
		startDate = json.optString("StartDate");
		startTime = json.optString("StartTime");
		locationName = json.optString("LocationName");
		// Checking has first keeps Miles null when the key is absent, so callers can tell an
		// unknown distance from a given one; optString alone would give an empty string. A key
		// that is present is always read as some string, never null.
		miles = json.has("Miles") ? json.optString("Miles") : null;
	}

	public long getEventId() {
		return eventId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getLocationName() {
		return locationName;
	}

	/** Distance in whole miles, or null when unknown. */
	public String getMiles() {
		return miles;
	}
}
