/*
 * Holds one video category read from a JSON object.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A video category. */
public class Video {

	private long categoryId;
	private String categoryName;
	private String imagePath;

	public Video(JSONObject json) throws JSONException {
		categoryId = json.optLong("CategoryId");
		categoryName = json.optString("CategoryName");
		imagePath = json.optString("ImagePath");
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Returns the category name, so an adapter that renders items through toString, such as
	 * ArrayAdapter, displays the name directly.
	 */
	@Override
	public String toString() {
		return categoryName;
	}
}
