/*
 * Renders each event as a title, a reformatted start date with the start time, and the location
 * with an optional distance. Search comes from TitleFilterAdapter.
 */
package com.melvedex.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvedex.model.EventList;
import com.melvedex.tvjapan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/** Rows of the events list, in the order the caller sorted them; the search matches the title. */
public class EventAdapter extends TitleFilterAdapter<EventList> {

	public EventAdapter(Context context, int resource, List<EventList> events) {
		super(context, resource, events);
	}

	@Override
	protected String getTitle(EventList event) {
		return event.getTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_event, parent, false);
		}
		EventList event = getItem(position);
		String date = event.getStartDate();
		// If parsing fails, date keeps the raw start date string and the row shows that instead.
		try {
			// Reads "yyyy-MM-dd" and writes "MMM dd,yyyy", using a month abbreviation and no space
			// after the comma.
			date = new SimpleDateFormat("MMM dd,yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String place = event.getLocationName();
		// The distance is added only when miles is present, for example "Hall | 2.5 mi". Otherwise
		// the row shows only the location name.
		if (event.getMiles() != null) {
			place = place + " | " + event.getMiles() + " mi";
		}
		((TextView) row.findViewById(R.id.txt_row_event_title)).setText(event.getTitle());
		((TextView) row.findViewById(R.id.txt_row_event_date)).setText(date + " | " + event.getStartTime());
		((TextView) row.findViewById(R.id.txt_row_event_place)).setText(place);
		return row;
	}
}
