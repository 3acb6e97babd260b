/*
 * Renders each volunteer campaign on row_campaign, shared with FundraisingAdapter, showing a
 * joined-of-needed count and a bar. Search comes from TitleFilterAdapter.
 */
package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.model.Volunteer;
import com.melvedex.tvjapan.R;

import java.util.List;

/**
 * The volunteer campaigns, one row each with the name, joined of needed and the bar pb (joined
 * against needed); the search matches the name.
 */
public class VolunteerAdapter extends TitleFilterAdapter<Volunteer> {

	public VolunteerAdapter(Context context, int resource, List<Volunteer> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(Volunteer item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_campaign, parent, false);
		Volunteer volunteer = getItem(position);
		((TextView) row.findViewById(R.id.txt_row_title)).setText(volunteer.getName());
		((TextView) row.findViewById(R.id.txt_row_sub)).setText((int) volunteer.getJoined() + " joined of "
				+ (int) volunteer.getNeed() + " needed");
		// Both counts are truncated to int for the text and for the bar. For example, joined 12.0
		// and need 40.0 show "12 joined of 40 needed" and a bar 30% full. ProgressBar clamps
		// progress above need to a full bar.
		ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.pb);
		progressBar.setMax((int) volunteer.getNeed());
		progressBar.setProgress((int) volunteer.getJoined());
		return row;
	}
}
