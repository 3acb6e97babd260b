/*
 * Holds one event's full detail from a JSON object: ids, texts, timing, venue address, contact
 * phone and map coordinates. All values are copied once in the constructor and only read
 * afterward. Ids default to 0 and every text field to an empty string when its key is missing.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One event (StartDate yyyy-MM-ddTHH:mm:ss). */
public class EventDetail {

	private long eventId;
	private long categoryId;
	private String title;
	private String description;
	private String imagePath;
	private String startDate;
	private String startTime;
	private String endTime;
	private String locationName;
	private String addr;
	private String city;
	private String state;
	private String zip;
	private String fBPostId;
	private String phoneNo;
	private String latitude;
	private String longitude;

	public EventDetail(JSONObject json) throws JSONException {
		eventId = json.optLong("EventId");
		categoryId = json.optLong("CategoryId");
		title = json.optString("Title");
		description = json.optString("Description");
		imagePath = json.optString("ImagePath");
		// StartDate carries both a date and a time in one string. StartTime and EndTime are kept
		// separately as sent, and nothing here parses any of them.
		startDate = json.optString("StartDate");
		startTime = json.optString("StartTime");
		endTime = json.optString("EndTime");
		locationName = json.optString("LocationName");
		addr = json.optString("Addr");
		city = json.optString("City");
		state = json.optString("State");
		zip = json.optString("Zip");
		// Read from the key FBPostId; its getter is spelled getfBPostId.
		fBPostId = json.optString("FBPostId");
		phoneNo = json.optString("PhoneNo");
		// Latitude and Longitude stay strings, so a caller building a map position must parse them
		// and handle an empty value.
		latitude = json.optString("Latitude");
		longitude = json.optString("Longitude");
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

	public String getDescription() {
		return description;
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

	public String getEndTime() {
		return endTime;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getAddr() {
		return addr;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getfBPostId() {
		return fBPostId;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
