/*
 * Built once with the service addresses, namespace, access key, screen size and typeface, then
 * filled through setters with brand data as the start reads it. Screens read that data back
 * through the getters. Every getter hands out the stored reference itself, so a caller that
 * changes the returned banner list or model changes what every other screen sees.
 */
package com.melvedex.util;

import java.util.ArrayList;

import android.graphics.Typeface;
import android.view.View;

import com.melvedex.model.About;
import com.melvedex.model.BannerList;
import com.melvedex.model.BrandModel;
import com.melvedex.model.SocialData;

/**
 * The one set of settings and brand data for the whole process. ExceedingsApplication builds it
 * from the string-resource settings; the start fills the brand's model, social data, About,
 * banners and flags from the brand layout.
 */
public class AppData {

	/**
	 * Fixed names handed out by the getMnA getters below; they do not depend on the constructor's
	 * settings, so every instance returns the same strings.
	 */
	private static final String GET_ABOUT_WIDGET_BY_BRAND = "GetAboutWidgetByBrand";
	private static final String GET_FUNDRAISING_INFO_BY_BRAND = "GetFundraisingInfoByBrand";
	private static final String GET_FUNDRAISING_INFO_BY_CAMPAIGN_ID = "GetFundraisingInfoByCampaignId";
	private static final String GET_NEWS_BY_NEWS_ID = "GetNewsByNewsId";
	private static final String GET_PRODUCT_BY_PRODUCT_ID = "GetProductByProductId";
	private static final String GET_VOLUNTEER_INFO_BY_BRAND = "GetVolunteerInfoByBrand";

	/**
	 * Set only by the constructor; apart from accessKey none has a setter, so the test support
	 * rewrites a url field by reflection to make a load fail.
	 */
	private String widgetServiceUrl, layoutServiceUrl, videoServiceUrl, nameSpace, accessKey;
	private int screenWidth, screenHeight;
	private Typeface helveticaNeueLTCom;
	/**
	 * model, socialdata and about stay null until their setters run, so a reader must allow for
	 * null before the start has filled them.
	 */
	private BrandModel model;
	private SocialData socialdata;
	private About about;
	/**
	 * Starts as an empty list, so showBanner sees an empty list rather than null until setBanners
	 * is called; setBanners(null) brings null back, which showBanner also handles.
	 */
	private ArrayList<BannerList> banners = new ArrayList<BannerList>();
	private boolean localRecordEnabled, splashLoaded;
	private String abtUsImgLink;
	private View selectedItemView;

	public AppData(String widgetServiceUrl, String layoutServiceUrl, String videoServiceUrl,
			String nameSpace, String accessKey, int screenWidth, int screenHeight,
			Typeface helveticaNeueLTCom) {
		this.widgetServiceUrl = widgetServiceUrl;
		this.layoutServiceUrl = layoutServiceUrl;
		this.videoServiceUrl = videoServiceUrl;
		this.nameSpace = nameSpace;
		this.accessKey = accessKey;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.helveticaNeueLTCom = helveticaNeueLTCom;
	}

	public String getWidgetServiceUrl() { return widgetServiceUrl; }
	public String getLayoutServiceUrl() { return layoutServiceUrl; }
	public String getVideoServiceUrl() { return videoServiceUrl; }
	public String getNameApace() { return nameSpace; }

	public String getMnAGetAboutWidgetByBrand() { return GET_ABOUT_WIDGET_BY_BRAND; }
	public String getMnAGetFundraisingInfoByBrand() { return GET_FUNDRAISING_INFO_BY_BRAND; }
	public String getMnAGetFundraisingInfoByCampaignId() { return GET_FUNDRAISING_INFO_BY_CAMPAIGN_ID; }
	public String getMnAGetNewsByNewsId() { return GET_NEWS_BY_NEWS_ID; }
	public String getMnAGetProductsByProductsId() { return GET_PRODUCT_BY_PRODUCT_ID; }
	public String getMnAGetVolunteerInfoByBrand() { return GET_VOLUNTEER_INFO_BY_BRAND; }

	public String getAccessKey() { return accessKey; }
	/**
	 * The one setting with a setter, so the key can be replaced after construction and the getter
	 * then returns the new value.
	 */
	public void setAccessKey(String accessKey) { this.accessKey = accessKey; }

	/**
	 * Pixel sizes fixed at construction; Utils.getDetailPageImageParams sizes detail images from
	 * the width, e.g. a width of 480 gives 480 by 360.
	 */
	public int getScreenWidth() { return screenWidth; }
	public int getScreenHeight() { return screenHeight; }
	public Typeface getHelveticaNeueLTCom() { return helveticaNeueLTCom; }

	public BrandModel getModel() { return model; }
	public void setModel(BrandModel model) { this.model = model; }

	public SocialData getSocialdata() { return socialdata; }
	public void setSocialdata(SocialData socialdata) { this.socialdata = socialdata; }

	public About getAbout() { return about; }
	public void setAbout(About about) { this.about = about; }

	public ArrayList<BannerList> getBanners() { return banners; }
	public void setBanners(ArrayList<BannerList> banners) { this.banners = banners; }

	public boolean isLocalRecordEnabled() { return localRecordEnabled; }
	public void setLocalRecordEnabled(boolean localRecordEnabled) { this.localRecordEnabled = localRecordEnabled; }

	public void setAbtUsImgLink(String abtUsImgLink) { this.abtUsImgLink = abtUsImgLink; }
	public void setSplashLoaded(boolean splashLoaded) { this.splashLoaded = splashLoaded; }

	public View getSelectedItemView() { return selectedItemView; }
	public void setSelectedItemView(View selectedItemView) { this.selectedItemView = selectedItemView; }
}
