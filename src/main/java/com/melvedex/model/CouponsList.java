/*
 * Holds the summary of one coupon shown in a category list, read from a JSON object.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon in a category list; Redeemed is this device's redemption count. */
public class CouponsList {

	private long couponId;
	private long categoryId;
	private String title;
	private String image;
	private String endDate;
	private String redeemed;

	public CouponsList(JSONObject json) throws JSONException {
		couponId = json.optLong("CouponId");
		categoryId = json.optLong("CategoryId");
		title = json.optString("Title");
		image = json.optString("Image");
		endDate = json.optString("EndDate");
		// CouponsDetails reads Redeemed as an int, but this class keeps it as text. A missing key
		// therefore gives an empty string rather than 0, and callers must parse it to compare
		// counts.
		redeemed = json.optString("Redeemed");
	}

	public long getCouponId() {
		return couponId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getRedeemed() {
		return redeemed;
	}
}
