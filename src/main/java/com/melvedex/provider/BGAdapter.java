package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.model.AudioItems;
import com.melvedex.tvjapan.R;

import java.util.ArrayList;

/**
 * The player's grid of background tracks: free, paid and still locked, or purchased. The one
 * playing has a frame (grey_border), the others none (empty_img).
 */
public class BGAdapter extends ArrayAdapter<AudioItems> {

	private int resource;
	private int playingPosition = -1;

	public BGAdapter(Context context, int resource, ArrayList<AudioItems> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	/** selected false: the track at position started playing; true: the one playing was stopped. */
	public void setSelected(int position, boolean selected) {
		playingPosition = selected ? -1 : position;
	}

	/**
	 * Redraws the rows after a track's purchase state changed in the list. The player stopped the
	 * background when it opened the purchase, so no row keeps the frame.
	 */
	public void UpdatedAdapter(ArrayList<AudioItems> list) {
		playingPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		AudioItems item = getItem(position);
		boolean locked = item.getFee().equals("Paid") && !item.isPurchased();
		ImageView frame = (ImageView) row.findViewById(R.id.iv_audioBgFrame);
		frame.setImageResource(locked ? R.drawable.bg_locked : R.drawable.bg_free);
		frame.setBackgroundResource(position == playingPosition ? R.drawable.grey_border : R.drawable.empty_img);
		((TextView) row.findViewById(R.id.tv_bg_title)).setText(item.getTitle());
		TextView state = (TextView) row.findViewById(R.id.tv_bg_state);
		state.setText(locked ? "Locked" : item.getFee().equals("Paid") ? "Purchased" : "Free");
		return row;
	}
}
