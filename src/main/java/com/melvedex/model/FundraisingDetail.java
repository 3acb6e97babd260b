/*
 * Holds one fundraising campaign's detail, the same fields as the list entry Fundraising plus a
 * description, read once from a JSON object.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One fundraising campaign. */
public class FundraisingDetail {

	private long campaignId;
	private String name;
	private String description;
	private String imagePath;
	private double goal;
	private double amountCollected;

	public FundraisingDetail(JSONObject json) throws JSONException {
		campaignId = json.optLong("CampaignId");
		name = json.optString("Name");
		description = json.optString("Description");
		imagePath = json.optString("ImagePath");
		// A missing Goal or AmountCollected reads as 0. With Goal 500 and 125 collected, progress
		// is 125 / 500 = 25%, while a goal of 0 gives no usable ratio.
		goal = json.optDouble("Goal", 0);
		amountCollected = json.optDouble("AmountCollected", 0);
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

	public double getGoal() {
		return goal;
	}

	public double getAmountCollected() {
		return amountCollected;
	}
}
