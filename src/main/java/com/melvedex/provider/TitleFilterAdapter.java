package com.melvedex.provider;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the list screens' adapters: an ArrayAdapter over a copy of the given items (the same
 * item objects, in the given order) whose filter keeps the items whose title contains the search
 * text, ignoring case. An empty text brings back every item.
 */
public abstract class TitleFilterAdapter<T> extends ArrayAdapter<T> {

	private final List<T> allItems;
	private Filter filter;

	public TitleFilterAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, new ArrayList<T>(objects));
		allItems = new ArrayList<T>(objects);
	}

	/** The text the search matches. */
	protected abstract String getTitle(T item);

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
					List<T> found = new ArrayList<T>();
					for (T item : allItems) {
						String title = getTitle(item);
						if (title != null && title.toLowerCase(Locale.getDefault()).contains(text))
							found.add(item);
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					setNotifyOnChange(false);
					clear();
					addAll((List<T>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
