/*
 * Shows a category's videos as image, title and description rows on row_video_file.
 * VideoListSwipeAdapter extends it to add a favourite mark. Search uses ArrayAdapter's own filter,
 * not TitleFilterAdapter.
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

import com.melvedex.model.VideoList;
import com.melvedex.tvjapan.R;
import com.melvedex.util.ImageLoader;

import java.util.List;

/**
 * A category's videos: one row_video_file row each, with image, title and description. The
 * resource argument is not used; the filter matches the title (VideoList.toString()).
 */
public class VideosListAdapter extends ArrayAdapter<VideoList> {
	private ImageLoader imageLoader;

	/**
	 * ArrayAdapter keeps the given list itself, not a copy, so items added or removed through the
	 * adapter change the caller's list.
	 */
	public VideosListAdapter(Context context, int resource, List<VideoList> objects) {
		super(context, resource, objects);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_video_file, parent, false);
		VideoList video = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_video_title)).setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.tv_video_desc)).setText(video
				.getDescription());
		// getContext() is cast to Activity, so the adapter must be built with an Activity context.
		imageLoader.DisplayImage(video.getImagePath(), (Activity) getContext(),
				(ImageView) convertView.findViewById(R.id.iv_video_img), 0, true, null);
		return convertView;
	}
}
