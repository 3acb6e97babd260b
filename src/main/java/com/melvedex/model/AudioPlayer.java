/*
 * Holds one audio track's details, including its file path, price and preview interval. They are
 * copied from a JSON object at construction and only read through getters afterward.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One audio (free or paid) with its file and price. */
public class AudioPlayer {

	private String audioId;
	private String title;
	private String description;
	private String audioImage;
	private String filePath;
	private String androidProductId;
	private String audioPrice;
	/**
	 * Kept as the text from the reply; nothing here converts it to a number or a time unit.
	 */
	private String previewInterval;
	private String fee;

	public AudioPlayer(JSONObject json) throws JSONException {
		audioId = json.optString("AudioId");
		title = json.optString("Title");
		description = json.optString("Description");
		audioImage = json.optString("AudioImage");
		filePath = json.optString("FilePath");
		androidProductId = json.optString("AndroidProductId");
		// Price stays text, unlike the double prices in other models, so callers must parse it
		// before doing arithmetic; a missing key gives an empty string.
		audioPrice = json.optString("AudioPrice");
		previewInterval = json.optString("PreviewInterval");
		fee = json.optString("Fee");
	}

	public String getAudioId() {
		return audioId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAudioImage() {
		return audioImage;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getAndroidProductId() {
		return androidProductId;
	}

	public String getAudioPrice() {
		return audioPrice;
	}

	public String getPreviewInterval() {
		return previewInterval;
	}

	public String getFee() {
		return fee;
	}
}
