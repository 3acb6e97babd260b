package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A news item in a category list (PublishDate yyyy-MM-ddTHH:mm:ss). */
public class NewsList implements Comparable<NewsList> {

	private long newsId;
	private long categoryId;
	private String title;
	private String imagePath;
	private String publishDate;

	public NewsList(JSONObject json) throws JSONException {
		newsId = json.optLong("NewsId");
		categoryId = json.optLong("CategoryId");
		title = json.optString("Title");
		imagePath = json.optString("ImagePath");
		publishDate = json.optString("PublishDate");
	}

	public long getNewsId() {
		return newsId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getPublishDate() {
		return publishDate;
	}

	/** Oldest first, so the list reversed shows the newest first. */
	public int compareTo(NewsList other) {
		return publishDate.compareTo(other.publishDate);
	}
}
