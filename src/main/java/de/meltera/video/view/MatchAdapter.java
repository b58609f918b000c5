package de.meltera.video.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;

import java.text.SimpleDateFormat;

/**
 * Adapter for the matches of one round. Rows come from a shared ContentViewBuilder. A match whose
 * time differs from the previous match also gets a date/time heading.
 */
public class MatchAdapter extends BaseAdapter {


	private LayoutInflater inflater;
	private Context context;
	private RoundModel round;
	private int competitionId;
	private int seasonId;

	SimpleDateFormat dateFormat;


	public MatchAdapter( Activity context, RoundModel round, int competitionId, int seasonId){
		// Full weekday name in the default locale, then day.month., then 'ab' and the 24-hour time
		// with 'Uhr'.
		dateFormat  = new SimpleDateFormat(
		"EEEE dd.MM. 'ab' HH:mm 'Uhr'");
		this.context = context;
		this.round = round;
		this.competitionId = competitionId;
		this.seasonId = seasonId;

		// LayoutInflater erzeugen
		inflater = LayoutInflater.from(context);

		// picasso instance
		picasso = Picasso.get();

		// builder for the match rows
		matchRows = new ContentViewBuilder(context, null, null, inflater, null, null,null);
	}

	// picasso instance
	Picasso picasso;

	//ContentViewBuilder for building content rows
	ContentViewBuilder matchRows;


	@Override
	public int getCount() {
		// A null round gives an empty list, so getItem is never asked for a row.
		return ((round!=null) ? round.match.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return round.match.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {
		MatchModel item 			= (MatchModel) getItem(position);

		//check if item is on the same date time as the previous one. If not show heading row with date/time
		boolean showDateTime = false;
		// The first row always starts with a heading.
		if (position == 0) {
			showDateTime = true;
		} else {
			MatchModel previous = null;
			if (position > 0){
				previous 		= (MatchModel) getItem(position-1);
			}
			// If either time is missing, no heading is shown. Times are compared in milliseconds,
			// so two matches both at 15:30 share one heading.
			if (item.getMatchDateTime() != null && previous != null && previous.getMatchDateTime() != null) {
				showDateTime = (item.getMatchDateTime().getTime() != previous.getMatchDateTime().getTime());
			}
		}
		// build ContentView with match row and possibly the date/time heading row
		return matchRows.createMatchView(item, showDateTime, position, competitionId, seasonId, true, dateFormat);
	}

}
