package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvedex.model.NewsList;
import com.melvedex.tvjapan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The news items of a category, one row each with the title and, in txt_re_time, how long ago the
 * item was published ("Today", "3 days ago"; the date itself when it lies ahead). The search
 * matches the title.
 */
public class NewsAdapter extends TitleFilterAdapter<NewsList> {

	private static final long DAY = 24L * 60 * 60 * 1000;

	public NewsAdapter(Context context, int resource, List<NewsList> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(NewsList item) {
		return item.getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_news, parent, false);
		NewsList news = getItem(position);
		((TextView) row.findViewById(R.id.txt_row_title)).setText(news.getTitle());
		((TextView) row.findViewById(R.id.txt_re_time)).setText(daysAgo(news.getPublishDate(), new Date()));
		return row;
	}

	static String daysAgo(String publishDate, Date now) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(publishDate);
		} catch (ParseException e) {
			return publishDate;
		}
		if (date.after(now))
			return new SimpleDateFormat("d MMMM yyyy", Locale.US).format(date);
		long days = (now.getTime() - date.getTime()) / DAY;
		if (days == 0)
			return "Today";
		return days == 1 ? "1 day ago" : days + " days ago";
	}
}
