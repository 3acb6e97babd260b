/*
 * Stand-in of the Twitter sign-in and status service, for TwitterController (this project's
 * code). No network and no credentials: signing in gives the stand-in user a token; each tweet
 * posted with it is checked and kept in a record that tests read (tweets()).
 */
package com.melvedex.stub.social;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TwitterService {

	public static final String USER = "standin_user";
	private static final List<Map<String, String>> TWEETS = new ArrayList<Map<String, String>>();

	private String accessToken;

	/** Signs the stand-in user in. */
	public boolean signIn() {
		accessToken = "token-" + USER;
		System.out.println("Twitter stand-in: @" + USER + " signed in");
		return true;
	}

	/** Posts a tweet. Needs a signed-in user and some text; returns its id, or null when refused. */
	public String updateStatus(String text) {
		if (accessToken == null || text == null || text.trim().length() == 0)
			return null;
		Map<String, String> tweet = new LinkedHashMap<String, String>();
		synchronized (TWEETS) {
			tweet.put("id", String.valueOf(TWEETS.size() + 1));
			tweet.put("user", USER);
			tweet.put("text", text);
			TWEETS.add(tweet);
		}
		return tweet.get("id");
	}

	public static List<Map<String, String>> tweets() {
		synchronized (TWEETS) {
			return new ArrayList<Map<String, String>>(TWEETS);
		}
	}

	public static void clear() {
		synchronized (TWEETS) {
			TWEETS.clear();
		}
	}
}
