/*
 * Turns the backgrounds reply into an Audio by building an AudioItems for each object in the Paid
 * and Free arrays, keeping their order.
 */
package com.melvedex.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the backgrounds reply: {"Paid": [tracks], "Free": [tracks]}. */
public class AudioParse {

	public Audio getAudioParse(JSONObject json) throws JSONException {
		Audio audio = new Audio();
		addAll(json.optJSONArray("Paid"), audio.getPaidList());
		addAll(json.optJSONArray("Free"), audio.getFreeList());
		return audio;
	}

	private void addAll(JSONArray array, java.util.List<AudioItems> list) throws JSONException {
		// A missing Paid or Free key gives a null array, which adds nothing to that list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new AudioItems(array.getJSONObject(i)));
		}
	}
}
