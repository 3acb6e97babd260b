package com.melvedex.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A video in a category list; passed between screens in an ArrayList extra. */
public class VideoList implements Serializable {

	private static final long serialVersionUID = 1L;

	private long videoId;
	private long categoryId;
	private String title;
	private String description;
	private String imagePath;
	private String videoUrl;
	private boolean fevEnabled;

	public VideoList(JSONObject json) throws JSONException {
		videoId = json.optLong("VideoId");
		categoryId = json.optLong("CategoryId");
		title = json.optString("Title");
		description = json.optString("Description");
		imagePath = json.optString("ImagePath");
		videoUrl = json.optString("VideoUrl");
	}

	public long getVideoId() {
		return videoId;
	}

	public long getCategoryId() {
		return categoryId;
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

	public String getVideoUrl() {
		return videoUrl;
	}

	/** Whether the user marked it a favourite on this device (set by VideoListSwipeAdapter). */
	public boolean isFevEnabled() {
		return fevEnabled;
	}

	public void setFevEnabled(boolean fevEnabled) {
		this.fevEnabled = fevEnabled;
	}

	@Override
	public String toString() {
		return title;
	}
}
