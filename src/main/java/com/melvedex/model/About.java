/*
 * Holds the brand's About page, read once from a JSON object; the constructor copies eight text
 * fields and the getters only return them.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The brand's About page. */
public class About {

	private String title;
	private String about;
	private String vision;
	private String imagePath;
	private String webLink;
	private String phNo;
	private String lat;
	private String lng;

	/**
	 * Each key is read with optString, so a missing key leaves its field as an empty string
	 * instead of failing. Lat and Lng stay text and are not parsed as numbers.
	 */
	public About(JSONObject json) throws JSONException {
		title = json.optString("Title");
		about = json.optString("About");
		vision = json.optString("Vision");
		imagePath = json.optString("ImagePath");
		webLink = json.optString("WebLink");
		phNo = json.optString("PhNo");
		lat = json.optString("Lat");
		lng = json.optString("Lng");
	}

	public String getTitle() {
		return title;
	}

	public String getAbout() {
		return about;
	}

	public String getVision() {
		return vision;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getWebLink() {
		return webLink;
	}

	public String getPhNo() {
		return phNo;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
