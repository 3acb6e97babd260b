/*
 * Holds one coupon category read from JSON; its compareTo lets a list of categories be sorted
 * alphabetically by name.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon category. */
public class Coupons implements Comparable<Coupons> {

	private long categoryId;
	private String categoryName;
	private String imagePath;

	public Coupons(JSONObject json) throws JSONException {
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
	public int compareTo(Coupons other) {
		// Case is ignored, so "apple" sorts before "Banana". A missing name reads as an empty
		// string and sorts ahead of every non-empty name.
		return categoryName.compareToIgnoreCase(other.categoryName);
	}
}
