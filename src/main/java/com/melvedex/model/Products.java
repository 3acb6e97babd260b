/*
 * Holds one product category read from a JSON object; compareTo sorts categories by name.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A product category. */
public class Products implements Comparable<Products> {

	private long categoryId;
	private String categoryName;
	private String imagePath;

	public Products(JSONObject json) throws JSONException {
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

	/** Ascending by name. */
	public int compareTo(Products other) {
		// Ignoring case puts "apple" before "Bags". Plain compareTo would put it after, since
		// every uppercase letter sorts below every lowercase one.
		return categoryName.compareToIgnoreCase(other.categoryName);
	}
}
