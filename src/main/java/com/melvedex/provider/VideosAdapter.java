/*
 * Shows video categories as image and name rows on row_video_file. The description line is hidden.
 * Because it extends ArrayAdapter directly and not TitleFilterAdapter, search uses ArrayAdapter's
 * own filter over the list it was given.
 */
package com.melvedex.provider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.model.Video;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ImageLoader;

import java.util.List;

/**
 * The video categories: one row_video_file row each, with the category's image and name. The
 * resource argument is not used; the search filters on the name (Video.toString()).
 */
public class VideosAdapter extends ArrayAdapter<Video> {
	/**
	 * One loader per adapter, shared by every row it draws.
	 */
	private ImageLoader imageLoader;

	public VideosAdapter(Context context, int resource, List<Video> objects) {
		super(context, resource, objects);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_video_file, parent, false);
		Video video = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_video_title)).setText(video
				.getCategoryName());
		// Hidden on every row, since a category has no description.
		convertView.findViewById(R.id.tv_video_desc).setVisibility(View.GONE);
		// getContext() is cast to Activity, so the adapter must be built with an Activity context.
		imageLoader.DisplayImage(video.getImagePath(), (Activity) getContext(),
				(ImageView) convertView.findViewById(R.id.iv_video_img), 0, true, null);
		return convertView;
	}
}
