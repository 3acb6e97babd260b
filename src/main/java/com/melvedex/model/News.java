/*
 * Holds one news category read from a JSON object; compareTo orders categories by name.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A news category. */
public class News implements Comparable<News> {

	private long categoryId;
	private String categoryName;
	private String imagePath;

	public News(JSONObject json) throws JSONException {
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

	/** By name, as the category list shows them. */
	public int compareTo(News other) {
		// Case is folded before comparing, so "News" and "news" compare as equal (0) and keep
		// their relative order in a stable sort such as Collections.sort.
		return categoryName.compareToIgnoreCase(other.categoryName);
	}
}
