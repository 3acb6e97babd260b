/*
 * Holds one fundraising campaign's summary from a JSON object: id, name, image, goal and amount
 * collected so far.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A fundraising campaign in the list. */
public class Fundraising {

	private long campaignId;
	private String name;
	private String imagePath;
	private double goal;
	private double amountCollected;

	public Fundraising(JSONObject json) throws JSONException {
		campaignId = json.optLong("CampaignId");
		name = json.optString("Name");
		imagePath = json.optString("ImagePath");
		// Both amounts default to 0 when missing or not numeric, so a caller dividing
		// AmountCollected by Goal for progress must guard against a zero goal.
		goal = json.optDouble("Goal", 0);
		amountCollected = json.optDouble("AmountCollected", 0);
	}

	public long getCampaignId() {
		return campaignId;
	}

	public String getName() {
		return name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public double getGoal() {
		return goal;
	}

	public double getAmountCollected() {
		return amountCollected;
	}
}
