/*
 * Renders each campaign on row_campaign, which VolunteerAdapter also uses. Both amounts are
 * formatted with HtmlShare.getFund, and the bar draws the amount collected against the goal.
 * Search comes from TitleFilterAdapter.
 */
package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.model.Fundraising;
import com.melvedex.tvjapan.R;
import com.melvedex.util.HtmlShare;

import java.util.List;

/**
 * The fundraising campaigns, one row each with the name, the amount raised of the goal and a bar;
 * the search matches the name.
 */
public class FundraisingAdapter extends TitleFilterAdapter<Fundraising> {

	public FundraisingAdapter(Context context, int resource, int textViewResourceId,
			List<Fundraising> objects) {
		super(context, resource, objects);
	}

	@Override
	protected String getTitle(Fundraising item) {
		return item.getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_campaign, parent, false);
		Fundraising fundraising = getItem(position);
		((TextView) row.findViewById(R.id.txt_row_title)).setText(fundraising.getName());
		((TextView) row.findViewById(R.id.txt_row_sub)).setText("$" + HtmlShare.getFund(fundraising.getAmountCollected())
				+ " raised of $" + HtmlShare.getFund(fundraising.getGoal()));
		ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.pb);
		// Both values are cast to int, so fractions are dropped. For example, goal 1000.75 and
		// collected 250.4 give max 1000 and progress 250, a bar about a quarter full. ProgressBar
		// clamps progress to max, so a campaign past its goal shows a full bar.
		progressBar.setMax((int) fundraising.getGoal());
		progressBar.setProgress((int) fundraising.getAmountCollected());
		return row;
	}
}
