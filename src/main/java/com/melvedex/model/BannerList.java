/*
 * Holds one banner's id, title, image and link, read from a JSON object and never changed
 * afterward.
 */
package com.melvedex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** One banner of the brand; passed between screens as an intent extra. */
public class BannerList implements Serializable {

	/**
	 * Declared explicitly so the serial version does not depend on the compiler's computed
	 * default; it needs updating if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private long bannerId;
	private String title;
	private String bannerImage;
	private String linkUrl;

	public BannerList(JSONObject json) throws JSONException {
		bannerId = json.optLong("BannerId");
		title = json.optString("Title");
		bannerImage = json.optString("BannerImage");
		linkUrl = json.optString("LinkUrl");
	}

	public long getBannerId() {
		return bannerId;
	}

	public String getTitle() {
		return title;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
