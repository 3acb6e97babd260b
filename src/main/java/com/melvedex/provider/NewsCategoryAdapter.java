/*
 * Lists news categories by name on the row_news layout that NewsAdapter uses. Search comes from
 * TitleFilterAdapter.
 */
package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvedex.model.News;
import com.melvedex.tvjapan.R;

import java.util.List;

/**
 * The news categories, one row each with the category's name; the search matches the name.
 */
public class NewsCategoryAdapter extends TitleFilterAdapter<News> {

	public NewsCategoryAdapter(Context context, int resource, List<News> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(News item) {
		return item.getCategoryName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_news, parent, false);
		((TextView) row.findViewById(R.id.txt_row_title)).setText(getItem(position).getCategoryName());
		// Hidden on every call, because a category has no publish date to show in the time line of
		// row_news.
		row.findViewById(R.id.txt_re_time).setVisibility(View.GONE);
		return row;
	}
}
