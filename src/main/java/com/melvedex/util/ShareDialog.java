/*
 * Builds a share popup with Facebook, SMS, email and Twitter rows, and composes the text for the
 * chosen channel from the widget type, the item title and description, and the app store links in
 * AppData's social data. The constructor captures the ids and the image path. showShareDialog logs
 * a popup entry through AddShareActionAsync. Each row's handler runs its share method, logs a
 * popup exit and a channel entry (plus a shared or canceled outcome for SMS and email), then
 * dismisses the dialog. After a Facebook share the controller stays in a field, so the host
 * activity must pass onActivityResult to fbOnActivityResult.
 */
package com.melvedex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.melvedex.async.AddShareActionAsync;
import com.melvedex.social.control.FacebookController;
import com.melvedex.social.control.TwitterController;
import com.melvedex.tvjapan.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves one share target; the Context passed in must be an Activity, because the
 * constructor casts it and the Facebook and Twitter controllers receive it as mActivity.
 */
public class ShareDialog {

	private Context context;
	private AppData appData;
	/**
	 * The widget and item ids are copied into every tracking call and handed to the Facebook and
	 * Twitter controllers.
	 */
	private long widgetId;
	/**
	 * Read once from the model at construction; the click handlers instead read the brand id from
	 * appData again when they log.
	 */
	private long brandId;
	private long itemId;
	private long categoryId;
	private long tileId;
	/**
	 * Holds the constructor's imageURL argument; it is used only as the line between title and
	 * description in Events text for Facebook and email.
	 */
	private String eventDate;
	/**
	 * Reassigned for each tracking call, so it holds only the most recently started task.
	 */
	private AddShareActionAsync shareActionAsync;
	/**
	 * Null until the Facebook row is tapped; fbOnActivityResult relies on that null to skip
	 * forwarding.
	 */
	private FacebookController facebookController;
	private Activity mActivity;
	/**
	 * Null unless the About section has an image path; the Facebook text uses it to choose between
	 * a CMS image and the splash image.
	 */
	private String imageUrl;
	/**
	 * Shared heading used as the Facebook message and as the SMS and email subject or opening for
	 * most widget types.
	 */
	private String messageTitle = "Check this out from Maple Channel."+"\n"+"メープルチャンネルのアプリ、なかなかいいよ";
	
	public ShareDialog(Context mContext, AppData mAppData, long widgetID,
			long itemID,long brandtileId,String imageURL,long categoryID) {
		this.context = mContext;
		this.appData = mAppData;
		this.widgetId = widgetID;
		this.itemId = itemID;
		this.tileId=brandtileId;
		mActivity=  (Activity) context;
		// appData is dereferenced here, before the null check further down, so a null appData
		// fails at this line.
		this.brandId = this.appData.getModel().getBrandId();
		this.categoryId=categoryID;
		// The image argument is stored as the event date; the shared image comes from appData's
		// About section instead.
		this.eventDate=imageURL;
		// Each link in the chain is checked, so imageUrl stays null whenever appData, its About
		// data or the path is missing.
		if(appData != null  && appData.getAbout() != null && appData.getAbout().getImagePath() != null)
			imageUrl = appData.getAbout().getImagePath();
		
	}
	
	/**
	 * widgetType is matched by exact, case-sensitive string in every share method; a type none of
	 * them matches leaves the composed text empty apart from the store links.
	 */
	public void showShareDialog(final String widgetType,final String title,final String des){
		 
		// Logs the popup entry each time the dialog is shown, before any row can be tapped.
		shareActionAsync = new AddShareActionAsync(this.context, this.brandId, this.widgetId, this.itemId, "Popup", "Entry", " ", "Android");
		shareActionAsync.execute();
		final Dialog dialogShare = new Dialog(context);
		dialogShare.getWindow();
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogShare.setContentView(R.layout.layout_share_pop_main);
		LinearLayout ll_fb = (LinearLayout) dialogShare.findViewById(R.id.ll_share_fb);
		ll_fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The share starts first and the logging follows; the handlers re-read the brand
				// id from appData, so a model change after construction shows up in the logs.
				showFacebookContent(widgetType,title,des);
				// Popup exit is started before the channel entry, so the two tasks are queued in
				// that order.
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Popup", "Exit", " ", "Android");
				shareActionAsync.execute();
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Facebook", "Entry", " ", "Android");
				shareActionAsync.execute();
				dialogShare.dismiss();
			}
		});	
		LinearLayout ll_sms = (LinearLayout) dialogShare.findViewById(R.id.ll_share_sms);
		ll_sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isSent only records whether an SMS screen could be started without an exception,
				// not whether a message was actually sent.
				boolean isSent = shareMessage(widgetType,title,des);
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Popup", "Exit", " ", "Android");
				shareActionAsync.execute();
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "SMS", "Entry", " ", "Android");
				shareActionAsync.execute();
				if(isSent){
					// The outcome goes in the seventh argument while the action argument is a
					// blank space, unlike the entry and exit calls.
					shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "SMS", " ", "Shared", "Android");
					shareActionAsync.execute();
				}else{
					shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "SMS", " ", "Canceled", "Android");
					shareActionAsync.execute();
				}
				dialogShare.dismiss();
			}
		});	
		LinearLayout ll_email = (LinearLayout) dialogShare.findViewById(R.id.ll_share_email);
		ll_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// shareMail returns true when either the Gmail app or the chooser was started, and
				// false only on its exception fallback.
				boolean isShared = shareMail(widgetType,title,des);
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Popup", "Exit", " ", "Android");
				shareActionAsync.execute();
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Email", "Entry", " ", "Android");
				shareActionAsync.execute();
				if(isShared){
					shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Email", " ", "Shared", "Android");
					shareActionAsync.execute();
				}else{
					shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Email", " ", "Canceled", "Android");
					shareActionAsync.execute();
				}
				dialogShare.dismiss();
			}
		});		
		LinearLayout ll_twitter = (LinearLayout) dialogShare.findViewById(R.id.ll_share_twitter);
		ll_twitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result is ignored and no shared or canceled outcome is logged for Twitter.
				shareTwitter(widgetType,title,des);
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Popup", "Exit", " ", "Android");
				shareActionAsync.execute();
				shareActionAsync = new AddShareActionAsync(context, appData.getModel().getBrandId(), widgetId, itemId, "Twitter", "Entry", " ", "Android");
				shareActionAsync.execute();
				dialogShare.dismiss();
			}
		});	
		dialogShare.show();
	}
	
	/**
	 * Creates and initialises a FacebookController, sets the message, name, description and image
	 * by widget type, then sets the shared fields and posts; every setter runs before
	 * postMessageOnWall.
	 */
	protected void showFacebookContent(String widgetType,String cmsTitle,String cmsDesc){
		String infoFbDescription="";
		String infoFbImage = "";
		// Both store links come after two blank lines and are appended to most descriptions below.
		String infoFbAppStoreUrl= "\n\n iPhone: "+ appData.getSocialdata().getAppleStoreLink()  + "\n Android: "+
				appData.getSocialdata().getAndroidStoreLink();
		facebookController = new FacebookController();
		// Initialisation runs before any setter, using the app id from social data and this
		// dialog's activity.
		facebookController.initializeAll(appData.getSocialdata().getFbAppId(), mActivity, context, FacebookController.PERMISSIONS);
	
		// The type checks form three separate chains (About to Lists, Social to Fundraising, Main
		// Menu). An unmatched type sets no message, name or image, and its description is only the
		// leading newline added at the end.
		if (widgetType.equals("About")) {
			facebookController.setMessage(messageTitle);
			facebookController.setName(appData.getModel().getBrandName());
			infoFbDescription = cmsDesc+infoFbAppStoreUrl;
			// For example, a path "img/a.png" without the cms_image_base string becomes that base
			// followed by "img/a.png", while a path already containing the base is used as it is.
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;
				facebookController.setImageUrl(infoFbImage);
			}else{
				// The fallback splash image gets a fixed CMS prefix unless it already contains
				// "http"; getSplashImg must not return null here.
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}	
		} else if (widgetType.equals("Video")) {
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			infoFbDescription =cmsTitle +"\n"+ cmsDesc + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}	
		} else if(widgetType.equals("Weblink")){
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			infoFbDescription = cmsDesc+"\n" + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				} else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("BannnerWeblink")){
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			infoFbDescription = cmsDesc+"\n" + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				} else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("News")){
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			infoFbDescription =cmsTitle +"\n"+ cmsDesc +infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("Events")){
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			// Events put eventDate between the title and description, e.g.
			// "Title\n<eventDate>\nBody" followed by the store links.
			infoFbDescription = cmsTitle +"\n"+ eventDate +"\n"+ cmsDesc + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("Lists")){
			facebookController.setMessage(messageTitle);
			facebookController.setName(cmsTitle);
			infoFbDescription =cmsTitle+"\n"+ cmsDesc +infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}
		// This chain is independent of the one above; type strings are distinct, so at most one
		// branch across all chains runs.
		if (widgetType.equals("Social")) {
			facebookController.setMessage(messageTitle);
			facebookController.setName(appData.getModel().getBrandName());
			// The page addresses are wrapped in single quotes inside the description.
			String FBurl = "'www.facebook.com/" + appData.getSocialdata().getFbPageId() + "'";
			String Twitterurl = "'https://twitter.com/"+ appData.getSocialdata().getTwitterBrandPage()+"'";
			infoFbDescription = FBurl + "\n" + Twitterurl+"\n" + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}	
			
		} else if (widgetType.equals("Audio")) {
			// Audio, Coupons and Fundraising build their own message from the title and brand name
			// instead of messageTitle.
			facebookController.setMessage("Check out "+cmsTitle+" from "+appData.getModel().getBrandName() +"!");
			facebookController.setName(cmsTitle);
			// The returned link is discarded; the store links already come from infoFbAppStoreUrl.
			appData.getSocialdata().getAppleStoreLink();
			infoFbDescription = cmsDesc + infoFbAppStoreUrl;
			// Here an empty image path is treated like null and falls back to the splash image,
			// which the earlier branches do not do.
			if(imageUrl != null && !imageUrl.equals(""))
			{
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("Coupons")){
			facebookController.setMessage("Check out this coupon from "+ appData.getModel().getBrandName() +"!");
			facebookController.setName(cmsTitle);
			String url = "http://cms.sharebrand.example/cms/MobileWeb/CouponDetails.aspx?couponId="+itemId+"&CatId="+categoryId+"&brand="+appData.getModel().getSocial().getBrandNickName()+"&TileId="+tileId+"&d=320";
			infoFbDescription = cmsDesc + infoFbAppStoreUrl;
			if(imageUrl != null && !imageUrl.equals(""))
			{
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}else if(widgetType.equals("Fundraising")){
			facebookController.setMessage("I am supporting "+ appData.getModel().getBrandName() +" by contributing to "+cmsTitle+".");
			facebookController.setName(cmsTitle);
			String url = "http://cms.sharebrand.example/cms/MobileWeb/FundraisingInfo.aspx?CampaignId=" +itemId + "&brand="+appData.getModel().getSocial().getBrandNickName()+"&d=320" ;
			infoFbDescription = cmsDesc + infoFbAppStoreUrl;

			if(imageUrl != null && !imageUrl.equals(""))
			{
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			}
		}
		
		if (widgetType.equals("Main Menu")) {
			facebookController.setMessage("Download this amazing app from Maple Channel!"+"\n"+"メープルチャンネルのアプリ、なかなかいいよ！");
			facebookController.setName(appData.getModel().getBrandName());
			// The description starts with the app_name string from that resource class, followed
			// by the model's description.
			infoFbDescription = context.getResources().getString(teste.ndk.R.string.app_name)+"\n" +appData.getModel().getDescription() + infoFbAppStoreUrl;
			if(imageUrl != null){
				if(!imageUrl.contains(context.getString(R.string.cms_image_base)))
					infoFbImage = context.getString(R.string.cms_image_base)+imageUrl;
				else
					infoFbImage = imageUrl;	
				facebookController.setImageUrl(infoFbImage);
			}else{
				if(!appData.getModel().getSplashImg().contains("http"))
				{
					infoFbImage = "http://cms.sharebrand.example/cms/"+appData.getModel().getSplashImg();
				}else{
					infoFbImage = appData.getModel().getSplashImg();	
				}
				facebookController.setImageUrl(infoFbImage);
			} 
		}
		
		// A newline is always put before the description, so even an empty description is posted
		// as a single newline.
		facebookController.setDescription("\n"+infoFbDescription);
		String infoFbMobileWebLinks="";
		facebookController.setLink(infoFbMobileWebLinks);
		// Store and page links are set for every widget type, whichever branch ran.
		facebookController.setApplestoreLink(appData.getSocialdata().getAppleStoreLink());
		facebookController.setAndroidstoreLink(appData.getSocialdata().getAndroidStoreLink());
		facebookController.setViewFb("http://www.facebook.com/" + appData.getSocialdata().getFbPageId());
		facebookController.setViewTwts("https://twitter.com/" + appData.getSocialdata().getTwitterBrandPage());
		facebookController.setCaption(" ");
		facebookController.setContext(context);
		facebookController.setbrandId(brandId);
		facebookController.setWID(widgetId);
		facebookController.setitemid(itemId);
		// All fields must be set before this call, which starts the post.
		facebookController.postMessageOnWall(1);
	}
	/**
	 * Forwards the Facebook authorization result; it does nothing until a Facebook share has
	 * created the controller.
	 */
	public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
		if(facebookController != null)
			facebookController.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Builds an SMS body by widget type, opens the SMS screen with it, and returns true if that
	 * screen started without an exception.
	 */
	protected boolean shareMessage(String widgetType,String cmsTitle,String cmsDesc) {
		boolean isSent = false;
		String message = "";
		// Store links are appended to every message on a new line, so even an unmatched type sends
		// just the links.
		String smsAppStoreLinks = "\niPhone: " +appData.getSocialdata().getAppleStoreLink()+" Android: "
				+ appData.getSocialdata().getAndroidStoreLink();
		// Two chains split the types; Coupons and Fundraising embed a web link built from the
		// item, category, brand nickname and tile ids.
		if (widgetType.equals("About")) {
			message = "Download this amazing app from Maple Channel!"+"\n"+"メープルチャンネルからこの素晴らしいアプリをダウンロード";
		}else if(widgetType.equals("Audio")){
			message ="Check out "+ cmsTitle+" from "+appData.getModel().getBrandName() +"!";
		}else if(widgetType.equals("BannnerWeblink")){
			message = messageTitle+"\n"+cmsDesc;
		}else if(widgetType.equals("Weblink")){
			message = messageTitle+"\n"+cmsDesc;
		} else if(widgetType.equals("Coupons")){
			String url = "http://cms.sharebrand.example/cms/MobileWeb/CouponDetails.aspx?couponId="+itemId+"&CatId="+categoryId+"&brand="+appData.getModel().getSocial().getBrandNickName()+"&TileId="+tileId+"&d=320"; 
			message = "Check this out coupon from  "+appData.getModel().getBrandName() +"!"+ url;
		} else if(widgetType.equals("Events")){
			message = messageTitle+"\n"+cmsTitle;
		} else if(widgetType.equals("Fundraising")){
			String url = "http://cms.sharebrand.example/cms/MobileWeb/FundraisingInfo.aspx?CampaignId=" +itemId + "&brand="+appData.getModel().getSocial().getBrandNickName()+"&d=320" ;
			message = "I'm supporting to "+ cmsTitle +"!"+ url;
		}
		if (widgetType.equals("Social")) {
			String FBurl = "www.facebook.com/" + appData.getSocialdata().getFbPageId() ;
			String Twitterurl = "https://twitter.com/"+ appData.getSocialdata().getTwitterBrandPage();
			message =messageTitle+"\n"+ FBurl + "\n" + Twitterurl;
		}else if(widgetType.equals("News")){
			message = messageTitle+"\n"+ cmsTitle;
		}else if(widgetType.equals("Main Menu")){
			message = "Download this amazing app from Maple Channel!"+"\n"+"メープルチャンネルからこの素晴らしいアプリをダウンロード"+"\n"+context.getResources().getString(teste.ndk.R.string.app_name);
		}else if(widgetType.equals("Lists")){
			message = messageTitle+"\n"+ cmsTitle+"\n"+cmsDesc;
		}else if(widgetType.equals("Video")){
			message = messageTitle+"\n"+ cmsTitle;
		}
		// The timer runs on its own background thread and fires once, 100 ms after scheduling,
		// while the SMS screen is starting.
		try{
			// Toggle the soft keyboard shortly after the SMS screen opens
			final Timer timer = new Timer();
		    timer.schedule(new TimerTask() {
		        @Override
		        public void run() {
		            InputMethodManager m = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (m != null) {
		                // Toggles the soft input with the HIDE_IMPLICIT_ONLY flag.
		                m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
		            }   
		            // One run only: ends the timer's thread.
		            timer.cancel();
		        }
		    }, 100);
		    // Opens the SMS screen with a VIEW intent of the MMS/SMS directory type, and passes
		    // the text in the sms_body extra.
		    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", message+smsAppStoreLinks);
            context.startActivity(smsIntent);
            // Set only after startActivity returns, so any exception before this leaves isSent
            // false.
            isSent = true;
		}catch(Exception e){
			// On any exception, such as no app handling the SMS intent, a generic send chooser
			// gets the same text and the method returns false.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/html");
			share.putExtra(Intent.EXTRA_SUBJECT, "subject");
			share.putExtra(Intent.EXTRA_TEXT, message+smsAppStoreLinks);
			context.startActivity(Intent.createChooser(share, "sms:"));
		}
		return isSent;
	}

	/**
	 * Fills one SEND intent with a subject and body by widget type, prefers the Gmail app when
	 * present, and otherwise shows a chooser.
	 */
	protected boolean shareMail(String widgetType,String cmsTitle,String cmsDesc) {
		boolean isShareMail = false;
		// Header, footer and store links wrap the body for most types; Coupons uses only the
		// coupon link and Fundraising uses the description plus the link.
		String contentHeader = "Check this out from "+appData.getModel().getBrandName();
		String content = "";
		String contentFooter = "Also, download their mobile app:";
		// The footer and the two store links follow two blank lines and are appended to every
		// body.
		String eMailAppStoreLinks = "\n\n"+contentFooter+"\niPhone: "
				+ appData.getSocialdata().getAppleStoreLink() +"\nAndroid: "+appData.getSocialdata().getAndroidStoreLink();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/html");
		// Unmatched types get no subject and a body that is only the store links.
		if (widgetType.equals("About")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsDesc;
		}else if(widgetType.equals("Video")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
		}else if(widgetType.equals("Weblink")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsDesc;
		} else if(widgetType.equals("BannnerWeblink")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsDesc;
		}else if(widgetType.equals("News")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
		}else if(widgetType.equals("Events")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsTitle+"\n"+eventDate+"\n"+cmsDesc;
		}else if(widgetType.equals("Lists")){
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			content = contentHeader+ "\n\n" + cmsTitle+"\n\n"+cmsDesc;
		}
		
		
		if (widgetType.equals("Social")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
			String FBurl = "www.facebook.com/" + appData.getSocialdata().getFbPageId();
			String Twitterurl = "https://twitter.com/"+ appData.getSocialdata().getTwitterBrandPage();
			content = contentHeader+ "\n\n" + FBurl + "\n\n" + Twitterurl;
		} else if (widgetType.equals("Main Menu")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, "Download this amazing app from Maple Channel!"+"\n"+"メープルチャンネルからこの素晴らしいアプリをダウンロード");
			content = contentHeader+ "\n\n" + context.getResources().getString(teste.ndk.R.string.app_name)+"\n" +appData.getModel().getDescription();
		} else if(widgetType.equals("Audio")){
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check out "+cmsTitle+" from "+appData.getModel().getBrandName() +"!");
			content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
		}else if(widgetType.equals("Coupons")){
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check this out coupon from "+appData.getModel().getBrandName() +"!");
			String url = "http://cms.sharebrand.example/cms/MobileWeb/CouponDetails.aspx?couponId="+itemId+"&CatId="+categoryId+"&brand="+appData.getModel().getSocial().getBrandNickName()+"&TileId="+tileId+"&d=320";
			content = url;
		} else if(widgetType.equals("Fundraising")){
			intent.putExtra(Intent.EXTRA_SUBJECT, "I'm supporting '"+cmsTitle+"'!");
			String url = "http://cms.sharebrand.example/cms/MobileWeb/FundraisingInfo.aspx?CampaignId=" +itemId + "&brand="+appData.getModel().getSocial().getBrandNickName()+"&d=320" ;
			content = cmsDesc+"\n\n"+url;
		}
		
		
		// The body is set before the package query so the same filled intent is queried and sent.
		intent.putExtra(Intent.EXTRA_TEXT, content +eMailAppStoreLinks);	
		 
		try {
			// Prefer the Gmail app when it is installed
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
			ResolveInfo best = null;
			// Each match that looks like Gmail overwrites best, so the last such match in the list
			// is used.
			for (final ResolveInfo info : matches)
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase().contains("gmail"))
					best = info;
			// An explicit class name makes the intent open only that app, with no chooser.
			if (best != null) {
				intent.setClassName(best.activityInfo.packageName,
						best.activityInfo.name);	
			
			isShareMail = true;
			context.startActivity(intent);
			}else{
				// Recomputes the same subject and body as above and puts EXTRA_TEXT again, so the
				// chooser receives the content the Gmail path would have sent.
				if (widgetType.equals("About")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsDesc;
				}else if(widgetType.equals("Video")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
				}else if(widgetType.equals("Weblink")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsDesc;
				} else if(widgetType.equals("BannnerWeblink")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsDesc;
				}else if(widgetType.equals("News")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
				}else if(widgetType.equals("Events")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsTitle+"\n"+eventDate+"\n"+cmsDesc;
				}else if(widgetType.equals("Lists")){
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					content = contentHeader+ "\n\n" + cmsTitle+"\n\n"+cmsDesc;
				}	
				
				if (widgetType.equals("Social")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
					String FBurl = "www.facebook.com/" + appData.getSocialdata().getFbPageId();
					String Twitterurl = "https://twitter.com/"+ appData.getSocialdata().getTwitterBrandPage();
					content = contentHeader+ "\n\n" + FBurl + "\n\n" + Twitterurl;
				} else if (widgetType.equals("Main Menu")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, "Download this amazing app from Maple Channel!"+"\n"+"メープルチャンネルからこの素晴らしいアプリをダウンロード");
					content = contentHeader+ "\n\n" +context.getResources().getString(teste.ndk.R.string.app_name)+"\n" +appData.getModel().getDescription();
				} else if(widgetType.equals("Audio")){
					intent.putExtra(Intent.EXTRA_SUBJECT, "Check out "+cmsTitle+" from "+appData.getModel().getBrandName() +"!");
					content = contentHeader+ "\n\n" + cmsTitle+"\n"+cmsDesc;
				}else if(widgetType.equals("Coupons")){
					intent.putExtra(Intent.EXTRA_SUBJECT, "Check this out coupon from "+appData.getModel().getBrandName() +"!");
					String url = "http://cms.sharebrand.example/cms/MobileWeb/CouponDetails.aspx?couponId="+itemId+"&CatId="+categoryId+"&brand="+appData.getModel().getSocial().getBrandNickName()+"&TileId="+tileId+"&d=320";
					content = url;
				} else if(widgetType.equals("Fundraising")){
					intent.putExtra(Intent.EXTRA_SUBJECT, "I'm supporting '"+cmsTitle+"'!");
					String url = "http://cms.sharebrand.example/cms/MobileWeb/FundraisingInfo.aspx?CampaignId=" +itemId + "&brand="+appData.getModel().getSocial().getBrandNickName()+"&d=320" ;
					content = cmsDesc+"\n\n"+url;
				}
				intent.putExtra(Intent.EXTRA_TEXT, content +eMailAppStoreLinks);	
				
				isShareMail = true;
				// The chooser lists any installed app that handles the text/html SEND intent.
				context.startActivity(Intent.createChooser(intent, "email:"));
			}
		}catch(Exception e) {
			// On any exception a generic subject is used; the body is whatever content held when
			// the exception occurred, without store links, and false is returned.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, "I just found this Amazing App from \""+appData.getModel().getBrandName()+"\".");
			i.putExtra(Intent.EXTRA_TEXT, content);
			isShareMail = false;
			context.startActivity(Intent.createChooser(i, "email:"));
		}
		return isShareMail;
	}

	/**
	 * Composes the tweet text by widget type and passes it to a TwitterController, which posts it;
	 * the method always returns true.
	 */
	protected boolean shareTwitter(String widgetType,String cmsTitle,String cmsDesc) {
		String subject = "";
		// Store links here are labelled iOS and Droid and are added only for some types.
		String twitterAppStoreLinks = "\niOS: "+ appData.getSocialdata().getAppleStoreLink()+" Droid: "+appData.getSocialdata().getAndroidStoreLink();
		// The first heading is used for About and Main Menu, the second for the content types.
		String msgTwiterTitle1 = "Get this app!"+"\n"+"メープルチャンネルからこの素晴らしいアプリをダウンロード !";
		String msgTwiterTitle2 = "Check this out!"+"\n"+"メープルチャンネルからこれをチェック !";
		if (widgetType.equals("About")) {
			subject = msgTwiterTitle1+ twitterAppStoreLinks;
		}else if(widgetType.equals("Video")){
			subject = msgTwiterTitle2+" ' "+cmsTitle+" ' "+twitterAppStoreLinks;
		}else if(widgetType.equals("Weblink")){
			subject = msgTwiterTitle2+"\n"+ cmsDesc;
		} else if(widgetType.equals("BannnerWeblink")){
			subject = msgTwiterTitle2+"\n"+ cmsDesc;
		}else if(widgetType.equals("News")){
			subject = msgTwiterTitle2+" '"+ cmsTitle+"'"+twitterAppStoreLinks;
		}else if(widgetType.equals("Events")){
			subject = msgTwiterTitle2+" '"+ cmsTitle+"'"+twitterAppStoreLinks;
		}else if(widgetType.equals("Lists")){
			subject = msgTwiterTitle2+" '"+ cmsTitle+"'"+twitterAppStoreLinks;
		}else if(widgetType.equals("Main Menu")){
			subject = msgTwiterTitle1+ twitterAppStoreLinks;
		}
		
		// Social, Coupons, Fundraising and Audio replace the text entirely, and none of them adds
		// store links.
		if (widgetType.equals("Social")) {
			String FBurl = "www.facebook.com/" + appData.getSocialdata().getFbPageId() ;
			String Twitterurl = "https://twitter.com/"+ appData.getSocialdata().getTwitterBrandPage();
			subject ="Check this out!"+"メープルチャンネルからこれをチェック"+"\n '"+FBurl+"'  '"+Twitterurl+"'";
		}else if(widgetType.equals("Coupons")){
			subject = "Check this coupon out from "+appData.getModel().getBrandName() +"!";
		} else if(widgetType.equals("Fundraising")){
			subject = "I'm supporting to "+ cmsTitle +"!";
		}else if(widgetType.equals("Audio")){
			subject ="Check out "+cmsTitle+" from "+appData.getModel().getBrandName() +"!";
		}
		// The controller is built with the activity and the final text; tracking ids are set
		// before postTweet.
		TwitterController twitterController = new TwitterController(mActivity,subject);
		twitterController.setContext(context);
		twitterController.setbrandId(brandId);
		twitterController.setWID(widgetId);
		twitterController.setitemid(itemId);
		twitterController.postTweet();
		return true;
	}
}
