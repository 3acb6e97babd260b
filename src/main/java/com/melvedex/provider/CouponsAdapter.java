package com.melvedex.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.model.Coupons;

import java.util.List;

/**
 * The coupon categories, one row each with the category's image and name; the search matches the
 * name.
 */
public class CouponsAdapter extends TitleFilterAdapter<Coupons> {

	public CouponsAdapter(Context context, int resource, List<Coupons> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(Coupons item) {
		return item.getCategoryName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupons coupons = getItem(position);
		return CouponsListAdapter.fillRow(getContext(), convertView, parent,
				coupons.getImagePath(), coupons.getCategoryName(), null);
	}
}
