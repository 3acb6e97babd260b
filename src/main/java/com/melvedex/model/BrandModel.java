/*
 * Holds the brand's id, name, splash image and description from a JSON object, together with a
 * SocialData built from its nested Social object.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The brand of the app (the brand layout's "Brand"). */
public class BrandModel {

	private long brandId;
	private String brandName;
	private String splashImg;
	private String description;
	private SocialData social;

	public BrandModel(JSONObject json) throws JSONException {
		brandId = json.optLong("BrandId");
		brandName = json.optString("BrandName");
		splashImg = json.optString("SplashImage");
		description = json.optString("Description");
		// When Social is absent or not an object, an empty JSONObject is passed instead. As a
		// result social is never null, and its links are then all empty strings.
		JSONObject socialJson = json.optJSONObject("Social");
		social = new SocialData(socialJson != null ? socialJson : new JSONObject());
	}

	public long getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSplashImg() {
		return splashImg;
	}

	public String getDescription() {
		return description;
	}

	public SocialData getSocial() {
		return social;
	}
}
