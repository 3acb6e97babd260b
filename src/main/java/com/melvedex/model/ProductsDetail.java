/*
 * Holds one product's detail read from a JSON object: identity, description and price, contact
 * details, an optional web page, and the settings for an action button. Every value is copied once
 * in the constructor. Ids and price default to 0 and all text fields to empty strings when their
 * keys are missing.
 */
package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One product; PageUrl is set for a product shown as a web page. */
public class ProductsDetail {

	private long productId;
	private long categoryId;
	private String productName;
	private String productImage;
	private String aboutUs;
	private double price;
	private String email;
	private String phone;
	private String pageTitle;
	private String pageUrl;
	private String website;
	private String actionButton;
	private String customActionButtonTitle;
	private String actionButtonURL;
	private String actionButtonEmail;

	public ProductsDetail(JSONObject json) throws JSONException {
		productId = json.optLong("ProductId");
		categoryId = json.optLong("CategoryId");
		productName = json.optString("ProductName");
		productImage = json.optString("ProductImage");
		aboutUs = json.optString("AboutUs");
		// Price is a double with 0 as fallback, so a missing price cannot be told apart from a
		// price of zero.
		price = json.optDouble("Price", 0);
		email = json.optString("Email");
		phone = json.optString("Phone");
		pageTitle = json.optString("PageTitle");
		pageUrl = json.optString("PageUrl");
		website = json.optString("Website");
		// ActionButton is kept as raw text. The title, URL and email after it are read
		// independently and may be empty whatever it says.
		actionButton = json.optString("ActionButton");
		customActionButtonTitle = json.optString("CustomActionButtonTitle");
		actionButtonURL = json.optString("ActionButtonURL");
		actionButtonEmail = json.optString("ActionButtonEmail");
	}

	public long getProductId() {
		return productId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * This getter and getproductImage start lowercase after get, unlike the other getters in this
	 * class.
	 */
	public String getproductName() {
		return productName;
	}

	public String getproductImage() {
		return productImage;
	}

	public String getAboutUs() {
		return aboutUs;
	}

	public double getPrice() {
		return price;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getWebsite() {
		return website;
	}

	public String getActionButton() {
		return actionButton;
	}

	public String getCustomActionButtonTitle() {
		return customActionButtonTitle;
	}

	public String getActionButtonURL() {
		return actionButtonURL;
	}

	public String getActionButtonEmail() {
		return actionButtonEmail;
	}
}
