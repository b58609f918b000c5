package de.meltera.video;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;
import de.meltera.video.view.MatchAdapter;

/**
 * One tab of the schedule (SpielplanActivity): the matches of one round, listed by MatchAdapter.
 * A match row opens the live ticker with the competition and season ids given here.
 */
public class RoundFragment extends Fragment {

	private static final String ARG_ROUND = "round";
	private static final String ARG_COMPETITION_ID = "competition_id";
	private static final String ARG_SEASON_ID = "season_id";

	public static RoundFragment newInstance(RoundModel round, Integer competitionId, int seasonId) {
		RoundFragment fragment = new RoundFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ROUND, round);
		args.putInt(ARG_COMPETITION_ID, competitionId != null ? competitionId : 0);
		args.putInt(ARG_SEASON_ID, seasonId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.spielplan_round, container, false);
		RoundModel round = (RoundModel) getArguments().getSerializable(ARG_ROUND);
		list.setAdapter(new MatchAdapter(getActivity(), round, getArguments().getInt(ARG_COMPETITION_ID), getArguments().getInt(ARG_SEASON_ID)));
		return list;
	}
}
