package com.melvedex.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.model.Products;

import java.util.List;

/**
 * The product categories, one row each with the category's image and name; the search matches
 * the name.
 */
public class ProductsCategoryAdapter extends TitleFilterAdapter<Products> {

	public ProductsCategoryAdapter(Context context, int resource, List<Products> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(Products item) {
		return item.getCategoryName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Products products = getItem(position);
		return CouponsListAdapter.fillRow(getContext(), convertView, parent,
				products.getImagePath(), products.getCategoryName(), null);
	}
}
