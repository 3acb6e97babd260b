/*
 * Builds each coupon row with the shared fillRow helper, then sets the title typeface from
 * AppData. CouponsAdapter and ProductsCategoryAdapter call fillRow too, passing no second line.
 * Search comes from TitleFilterAdapter, which filters its own copy of the items.
 */
package com.melvedex.provider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.model.CouponsList;
import com.melvedex.tvjapan.R;
import com.melvedex.util.AppData;
import com.melvedex.util.ImageLoader;

import java.util.List;

/**
 * A category's coupons, one row each with the coupon's image, title and end date; the filter
 * matches the title.
 */
public class CouponsListAdapter extends TitleFilterAdapter<CouponsList> {

	/**
	 * Gives the title typeface, and getView asks it for one on every row.
	 */
	private AppData appData;

	public CouponsListAdapter(Context context, int resource, List<CouponsList> objects, AppData appData) {
		super(context, resource, objects);
		this.appData = appData;
	}

	@Override
	protected String getTitle(CouponsList item) {
		return item.getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsList coupon = getItem(position);
		// The end date is cut at its first "T", so "YYYY-MM-DDThh:mm:ss" shows as "Valid Until:
		// YYYY-MM-DD". A date with no "T" shows whole.
		View row = fillRow(getContext(), convertView, parent, coupon.getImage(), coupon.getTitle(),
				"Valid Until: " + coupon.getEndDate().split("T")[0]);
		((TextView) row.findViewById(R.id.tv_row_title)).setTypeface(appData.getHelveticaNeueLTCom());
		return row;
	}

	/** A row_catalog_item row with the image at imageUrl, the title and, when given, a second line. */
	public static View fillRow(Context context, View convertView, ViewGroup parent, String imageUrl,
			String title, String sub) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.row_catalog_item, parent, false);
		ImageView image = (ImageView) row.findViewById(R.id.iv_row_image);
		// Cleared first so that a recycled row doesn't show the last item's image while the new
		// one loads.
		image.setImageDrawable(null);
		// The context is cast to Activity, so every caller must pass an Activity.
		new ImageLoader(context).DisplayImage(imageUrl, (Activity) context, image, 0, true, null);
		((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
		TextView subView = (TextView) row.findViewById(R.id.tv_row_sub);
		// Set on every call because a recycled row may come from an item that had a second line,
		// or from one that had none.
		subView.setVisibility(sub == null ? View.GONE : View.VISIBLE);
		subView.setText(sub);
		return row;
	}
}
