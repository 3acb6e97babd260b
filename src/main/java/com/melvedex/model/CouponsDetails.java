/*
 * Holds one coupon's full detail as read from a JSON object: ids, texts, expiry, the codes to
 * present and how often it was redeemed.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One coupon; Barcode and QrCode are Base64 image data. */
public class CouponsDetails {

	private long couponId;
	private long categoryId;
	private long brandId;
	private String title;
	private String description;
	private String image;
	private String endDate;
	private String barcode;
	private String qrCode;
	private String cuponCode;
	private String tc;
	private int redeemed;

	public CouponsDetails(JSONObject json) throws JSONException {
		couponId = json.optLong("CouponId");
		categoryId = json.optLong("CategoryId");
		brandId = json.optLong("BrandId");
		title = json.optString("Title");
		description = json.optString("Description");
		image = json.optString("Image");
		// EndDate stays the reply's text; nothing here parses it into a date.
		endDate = json.optString("EndDate");
		barcode = json.optString("Barcode");
		qrCode = json.optString("QrCode");
		// The key read here is spelled CuponCode; renaming it would stop the value being found in
		// the reply.
		cuponCode = json.optString("CuponCode");
		tc = json.optString("Tc");
		// optInt gives 0 when Redeemed is missing or not numeric, which reads the same as a coupon
		// never redeemed.
		redeemed = json.optInt("Redeemed");
	}

	public long getCouponId() {
		return couponId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getBrandId() {
		return brandId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getCuponCode() {
		return cuponCode;
	}

	public String getTc() {
		return tc;
	}

	public int getRedeemed() {
		return redeemed;
	}
}
