/*
 * Stand-in of the Facebook sign-in and posting service, for FacebookController (this project's
 * code). No network and no credentials: signing in gives the stand-in user a token for the app id
 * with the permissions asked for; each wall post and event RSVP made with that token is checked
 * and kept in a record that tests read (posts(), rsvps()).
 */
package com.melvedex.stub.social;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookService {

	public static final String USER = "Stand-in User";
	private static final List<Map<String, String>> POSTS = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> RSVPS = new ArrayList<Map<String, String>>();
	private static int lastId = 0;

	private final String appId;
	private String accessToken;
	private List<String> granted = new ArrayList<String>();

	public FacebookService(String appId) {
		this.appId = appId;
	}

	/** Signs the stand-in user in to the app. An app without an id can't be signed in to. */
	public boolean authorize(String[] permissions) {
		if (appId == null || appId.trim().length() == 0)
			return false;
		granted = Arrays.asList(permissions);
		accessToken = "token-" + appId + "-" + USER.hashCode();
		System.out.println("Facebook stand-in: " + USER + " signed in to app " + appId + " " + granted);
		return true;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * The result of a sign-in screen. The stand-in signs in without a screen, so no sign-in waits
	 * for a result here; it is only traced.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		System.out.println("Facebook stand-in: result " + requestCode + "/" + resultCode + ", no sign-in pending");
	}

	/**
	 * Posts on the user's wall. Needs a session with "publish_actions" and a message or a link;
	 * returns the new post's id, or null when the post is refused.
	 */
	public String post(Map<String, String> fields) {
		if (!isSessionValid() || !granted.contains("publish_actions"))
			return null;
		if (isEmpty(fields.get("message")) && isEmpty(fields.get("link")))
			return null;
		Map<String, String> post = new LinkedHashMap<String, String>(fields);
		synchronized (POSTS) {
			post.put("id", appId + "_" + (++lastId));
			post.put("from", USER);
			POSTS.add(post);
		}
		return post.get("id");
	}

	/** Marks the user as attending the event. Needs "rsvp_event" and an event id. */
	public boolean attendEvent(String eventId) {
		if (!isSessionValid() || !granted.contains("rsvp_event") || isEmpty(eventId))
			return false;
		Map<String, String> rsvp = new LinkedHashMap<String, String>();
		rsvp.put("event", eventId);
		rsvp.put("user", USER);
		rsvp.put("status", "attending");
		synchronized (RSVPS) {
			RSVPS.add(rsvp);
		}
		return true;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static List<Map<String, String>> posts() {
		synchronized (POSTS) {
			return new ArrayList<Map<String, String>>(POSTS);
		}
	}

	public static List<Map<String, String>> rsvps() {
		synchronized (RSVPS) {
			return new ArrayList<Map<String, String>>(RSVPS);
		}
	}

	public static void clear() {
		synchronized (POSTS) {
			POSTS.clear();
		}
		synchronized (RSVPS) {
			RSVPS.clear();
		}
	}
}
