package com.melvedex.social.control;

import android.app.Activity;
import android.content.Context;

import com.melvedex.async.AddShareActionAsync;
import com.melvedex.stub.social.FacebookService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signs the user in to Facebook for the brand's app id, then posts what ShareDialog set on the
 * user's wall, or answers an event with "attending". A post's outcome is logged as a Facebook
 * share result with the ids given; an RSVP's outcome goes to its AttendEventUpdate.
 */
public class FacebookController {

	public static final String[] PERMISSIONS = { "publish_actions", "rsvp_event" };
	private FacebookService facebook;
	private String[] permissions;
	private Context context;
	private String message, name, imageUrl, description, link, caption;
	private String applestoreLink, androidstoreLink, viewFb, viewTwts, fbPostId;
	private long brandId, wID, itemid;

	public void initializeAll(String appId, Activity activity, Context context, String[] permissions) {
		this.context = context;
		this.permissions = permissions;
		facebook = new FacebookService(appId);
	}

	public FacebookService getFacebook() {
		return facebook;
	}

	private boolean signIn() {
		return facebook.isSessionValid() || facebook.authorize(permissions);
	}

	/** Posts the message with its name, description, image and links; requestCode names the sign-in. */
	public void postMessageOnWall(int requestCode) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("message", message);
		fields.put("name", name);
		fields.put("description", description);
		fields.put("picture", imageUrl);
		fields.put("link", link);
		fields.put("caption", caption);
		fields.put("applestoreLink", applestoreLink);
		fields.put("androidstoreLink", androidstoreLink);
		fields.put("viewFb", viewFb);
		fields.put("viewTwts", viewTwts);
		String postId = signIn() ? facebook.post(fields) : null;
		System.out.println("Facebook post (" + requestCode + ") " + postId);
		new AddShareActionAsync(context, brandId, wID, itemid, "Facebook", " ",
				postId != null ? "Shared" : "Canceled", "Android").execute();
	}

	/** Answers the event set by setFbPostId with "attending" and tells the caller if it went through. */
	public void attendEvent(int requestCode, AttendEventUpdate update) {
		boolean going = signIn() && facebook.attendEvent(fbPostId);
		System.out.println("Facebook RSVP (" + requestCode + ") " + fbPostId + " " + going);
		update.isGoing(going);
	}

	public void setMessage(String message) { this.message = message; }
	public void setName(String name) { this.name = name; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setDescription(String description) { this.description = description; }
	public void setLink(String link) { this.link = link; }
	public void setCaption(String caption) { this.caption = caption; }
	public void setApplestoreLink(String applestoreLink) { this.applestoreLink = applestoreLink; }
	public void setAndroidstoreLink(String androidstoreLink) { this.androidstoreLink = androidstoreLink; }
	public void setViewFb(String viewFb) { this.viewFb = viewFb; }
	public void setViewTwts(String viewTwts) { this.viewTwts = viewTwts; }
	public void setFbPostId(String fbPostId) { this.fbPostId = fbPostId; }
	public void setContext(Context context) { this.context = context; }
	public void setbrandId(long brandId) { this.brandId = brandId; }
	public void setWID(long wID) { this.wID = wID; }
	public void setitemid(long itemid) { this.itemid = itemid; }
}
