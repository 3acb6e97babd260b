/*
 * Holds the brand's nickname, app store links, Facebook ids, Twitter page and donation site, read
 * once from a JSON object and only read afterward.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The brand's social and store links (the brand layout's "Social"). */
public class SocialData {

	private String brandNickName;
	private String appleStoreLink;
	private String androidStoreLink;
	private String fbAppId;
	private String fbPageId;
	private String twitterBrandPage;
	private String donationSiteURL;

	/**
	 * Each value uses optString, so any link absent from the reply is an empty string. BrandModel
	 * also passes an empty object when Social is missing, which leaves every field empty, so
	 * callers need to check for an empty value before opening a link.
	 */
	public SocialData(JSONObject json) throws JSONException {
		brandNickName = json.optString("BrandNickName");
		appleStoreLink = json.optString("AppleStoreLink");
		androidStoreLink = json.optString("AndroidStoreLink");
		fbAppId = json.optString("FbAppId");
		fbPageId = json.optString("FbPageId");
		twitterBrandPage = json.optString("TwitterBrandPage");
		donationSiteURL = json.optString("DonationSiteURL");
	}

	public String getBrandNickName() {
		return brandNickName;
	}

	public String getAppleStoreLink() {
		return appleStoreLink;
	}

	public String getAndroidStoreLink() {
		return androidStoreLink;
	}

	public String getFbAppId() {
		return fbAppId;
	}

	public String getFbPageId() {
		return fbPageId;
	}

	public String getTwitterBrandPage() {
		return twitterBrandPage;
	}

	public String getDonationSiteURL() {
		return donationSiteURL;
	}
}
