package com.melvedex.social.control;

import android.app.Activity;
import android.content.Context;

import com.melvedex.async.AddShareActionAsync;
import com.melvedex.stub.social.TwitterService;

/**
 * Signs the user in to Twitter and posts the tweet text it was built with. The outcome is logged
 * as a Twitter share result with the ids given.
 */
public class TwitterController {

	private Context context;
	private String tweetText;
	private long brandId, wID, itemid;

	public TwitterController(Activity activity, String tweetText) {
		this.context = activity;
		this.tweetText = tweetText;
	}

	public void postTweet() {
		TwitterService twitter = new TwitterService();
		String tweetId = twitter.signIn() ? twitter.updateStatus(tweetText) : null;
		System.out.println("Tweet " + tweetId);
		new AddShareActionAsync(context, brandId, wID, itemid, "Twitter", " ",
				tweetId != null ? "Shared" : "Canceled", "Android").execute();
	}

	public void setContext(Context context) { this.context = context; }
	public void setbrandId(long brandId) { this.brandId = brandId; }
	public void setWID(long wID) { this.wID = wID; }
	public void setitemid(long itemid) { this.itemid = itemid; }
}
