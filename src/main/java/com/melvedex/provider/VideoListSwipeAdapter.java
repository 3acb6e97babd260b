package com.melvedex.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvedex.model.VideoList;
import com.melvedex.tvjapan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A category's videos when the brand enables local recording. A swipe right marks the video as a
 * favourite and a swipe left unmarks it; the favourites are kept per brand on the device, each row
 * shows its mark, and the header star shows while any video of the list is marked.
 */
public class VideoListSwipeAdapter extends VideosListAdapter {
	private static final String PREFS = "videoFavourites";
	private long brandId;
	private ImageView favStar;

	public VideoListSwipeAdapter(Context context, int resource, List<VideoList> objects,
			long brandId, ImageView favStar) {
		super(context, resource, objects);
		this.brandId = brandId;
		this.favStar = favStar;
		Set<String> favourites = getFavourites(context, brandId);
		for (VideoList video : objects)
			video.setFevEnabled(favourites.contains(String.valueOf(video.getVideoId())));
	}

	/** The ids of the videos marked as favourites of this brand on this device. */
	public static Set<String> getFavourites(Context context, long brandId) {
		return new HashSet<String>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getStringSet("brand_" + brandId, new HashSet<String>()));
	}

	public void onSwipeItem(boolean isRight, int position) {
		if (position < 0 || position >= getCount())
			return;
		VideoList video = getItem(position);
		video.setFevEnabled(isRight);
		Set<String> favourites = getFavourites(getContext(), brandId);
		if (isRight)
			favourites.add(String.valueOf(video.getVideoId()));
		else
			favourites.remove(String.valueOf(video.getVideoId()));
		SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putStringSet("brand_" + brandId, favourites).commit();
		System.out.println("video " + video.getVideoId() + " favourite " + isRight);
		boolean any = false;
		for (int i = 0; i < getCount(); i++)
			any = any || getItem(i).isFevEnabled();
		favStar.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.iv_video_fev).setVisibility(
				getItem(position).isFevEnabled() ? View.VISIBLE : View.GONE);
		return row;
	}
}
