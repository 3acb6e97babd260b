/*
 * Describes one background track parsed from a JSON object. It also carries a purchased flag that
 * the JSON never sets and that callers change through setPurchased.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One background track; Fee "Paid" or "Free". */
public class AudioItems {

	private String audioId;
	private String title;
	private String filePath;
	private String fee;
	private String androidProductId;
	private String audioImage;
	/**
	 * Starts false because the constructor leaves it alone; only setPurchased changes it.
	 */
	private boolean purchased;

	public AudioItems(JSONObject json) throws JSONException {
		audioId = json.optString("AudioId");
		title = json.optString("Title");
		filePath = json.optString("FilePath");
		// Fee is kept as the raw text from the reply, with no check that it is one of the two
		// expected values.
		fee = json.optString("Fee");
		androidProductId = json.optString("AndroidProductId");
		audioImage = json.optString("AudioImage");
	}

	public String getAudioId() {
		return audioId;
	}

	public String getTitle() {
		return title;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFee() {
		return fee;
	}

	public String getAndroidProductId() {
		return androidProductId;
	}

	public String getAudioImage() {
		return audioImage;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
