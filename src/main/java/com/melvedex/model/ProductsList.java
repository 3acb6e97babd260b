package com.melvedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A product in a category list; PageUrl is set for a product shown as a web page. */
public class ProductsList {

	private int productId;
	private String productName;
	private String productImage;
	private double price;
	private String pageTitle;
	private String pageUrl;

	public ProductsList(JSONObject json) throws JSONException {
		productId = json.optInt("ProductId");
		productName = json.optString("ProductName");
		productImage = json.optString("ProductImage");
		price = json.optDouble("Price", 0);
		pageTitle = json.optString("PageTitle");
		pageUrl = json.optString("PageUrl");
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public double getPrice() {
		return price;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
