/*
 * Holds one volunteer campaign read from a JSON object; joined is the only value that can change
 * after construction, through setJoined.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A volunteer campaign: how many are needed and how many joined. */
public class Volunteer {

	private long campaignId;
	private String name;
	private String description;
	private String imagePath;
	private double need;
	private double joined;

	public Volunteer(JSONObject json) throws JSONException {
		campaignId = json.optLong("CampaignId");
		name = json.optString("Name");
		description = json.optString("Description");
		imagePath = json.optString("ImagePath");
		// Both counts fall back to 0 when missing or not numeric. They are doubles, so a reply of
		// 4 joined reads back as 4.0.
		need = json.optDouble("Need", 0);
		joined = json.optDouble("Joined", 0);
	}

	public long getCampaignId() {
		return campaignId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	public double getNeed() {
		return need;
	}

	public double getJoined() {
		return joined;
	}

	/**
	 * Replaces the stored count outright.
	 */
	public void setJoined(double joined) {
		this.joined = joined;
	}
}
