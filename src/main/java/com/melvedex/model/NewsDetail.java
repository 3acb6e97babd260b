/*
 * Holds one news item's id, title, body text, image and publish date, read once from a JSON object
 * and then only read.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One news item. */
public class NewsDetail {

	private long newsId;
	private String title;
	private String description;
	private String imagePath;
	private String publishDate;

	public NewsDetail(JSONObject json) throws JSONException {
		newsId = json.optLong("NewsId");
		title = json.optString("Title");
		description = json.optString("Description");
		imagePath = json.optString("ImagePath");
		// PublishDate stays the reply's text, and an absent key gives an empty string; callers
		// format or parse it themselves.
		publishDate = json.optString("PublishDate");
	}

	public long getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getPublishDate() {
		return publishDate;
	}
}
