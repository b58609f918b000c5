/*
 * Shows a season's tournament bracket as horizontally scrolling round columns of match cards. Two
 * independent loads start in refresh: the season's matches from ContentAPI and a round schedule
 * from ApiClient. buildRounds runs after each load and draws only once both have arrived, so
 * arrival order does not matter. filterRounds trims the season to the scheduled rounds and matches
 * and pads it with empty rounds at both ends. Scroll listeners then resize columns and spread
 * match spacing around the round in focus, and lifting a finger snaps the scroll to quarter-screen
 * steps.
 */
package de.meltera.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.RoundModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.mobile.contentapi.constants.MatchType;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ItemResponse;
import de.meltera.video.api.model.RoundSchedule;
import de.meltera.video.api.model.SeasonRef;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TurnierbaumActivity extends BasicDartsActivity {
	/**
	 * One list per round column, holding the home and away views of each match in order.
	 * scrollToRound changes their margins.
	 */
	LinkedList<LinkedList<View>> matchViewRows;
	/**
	 * Column views in display order, indexed like matchViewRows and season.round.
	 */
	LinkedList<View> roundColumns;
	/**
	 * The previous horizontal offset. scrollToRound uses the difference to scale the vertical
	 * scroll.
	 */
	int lastScrollX = 0;

	HorizontalScrollView horizontalScroll;
	ScrollView verticalScroll;
	LinearLayout roundsContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, so they are already assigned when the base class's
		// onCreate runs.
		contentType = AppState.getText("turnierbaum");
		contentId = AppState.getLocalizedText("turnierbaum");
		defaultLayout = false;
		roundColumns = new LinkedList<>();
		matchViewRows = new LinkedList<>();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Both start as null and are filled by the two asynchronous loads. buildRounds needs both to
	 * be non-null.
	 */
	RoundSchedule roundFilter = null;
	SeasonModel season = null;
	@Override
	public void refresh() {
		super.refresh();

		// Pull-to-refresh is turned off, so vertical drags scroll the bracket instead.
		swipeRefreshLayout.setEnabled(false);
		contentLayout.addView(layoutInflater.inflate(R.layout.activity_turnierbaum, null));

		this.horizontalScroll = (HorizontalScrollView) contentLayout.findViewById(R.id.hsvTurnierbaum);
		this.verticalScroll = (ScrollView) contentLayout.findViewById(R.id.svTurnierbaum);

		this.roundsContainer = (LinearLayout) contentLayout.findViewById(R.id.llTurnierbaum);

		// Every horizontal scroll change re-lays the columns for the new position, including
		// scrolls caused by snapToRound.
		horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				scrollToRound(horizontalScroll.getScrollX());
			}
		});
		verticalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				onVerticalScroll(verticalScroll.getScrollY());
			}
		});
		horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean result = false;
				// Only ACTION_UP is consumed, after starting the snap. Down and move events return
				// false, so the scroll view still handles dragging.
				switch(motionEvent.getAction()) {
					case MotionEvent.ACTION_UP:
						snapToRound();
						result = true;
						break;
				}
				return result;
			}
		});

		// Reset so a stale season cannot pair with the new schedule before both loads finish
		// again.
		season = null;

		ContentAPI.getInstance(this).getMatchesBySeason(
		competitionId, seasonId,
		new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onSeasonLoaded((SeasonModel)response);
			}

			public void onSeasonLoaded(final SeasonModel season) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<SeasonModel> missionrobberryyeah = new ArrayList<SeasonModel>();
						missionrobberryyeah.add(season);
						showSeasons(missionrobberryyeah);
					}
				});
			}
		},
		errorListener);

		// Reset here too, before the schedule request is sent, so buildRounds waits for the fresh
		// response.
		roundFilter = null;
		// Get a Rest-Connection and load the content
		this.contentLoader = ApiClient.create(this, this);
		// get content
		contentLoader.loadTournamentTree(new ApiRequest(new SeasonRef(seasonId, competitionId)));
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response instanceof ItemResponse) {
			roundFilter = null;
			try {
				// Only an ItemResponse is handled. A failed response or an exception shows an
				// error dialog that finishes the activity.
				if (response.isOk()) {
					roundFilter  = ((ItemResponse)response).getResponse();
					buildRounds();
				}
				else {
					NavUtils.showErrorDialog(this,
							response.getErrorText(),
							NavUtils.createFinishListener(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				NavUtils.showErrorDialogResource(this, Integer.valueOf(R.string.server_nicht_erreichbar), NavUtils.createFinishListener(this));
			}
		}
	}

	public void showSeasons(List<SeasonModel> seasonModels) {
		super.stopRefreshing();

		// Only the first element is used. The caller always passes a single-element list.
		season = seasonModels.get(0);
		buildRounds();
	}

	private void buildRounds() {
		// Returns without drawing until both the season and the schedule are present.
		if (season != null && roundFilter != null) {
			try {
				// If this throws, the season stays unfiltered and drawing continues.
				season = filterRounds(season, roundFilter);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			if(!(roundFilter.getHeadline().isEmpty()))
				NavUtils.setActionBarTitle(this,roundFilter.getHeadline(),null);
			else
			NavUtils.setActionBarTitle(this, season.name , null);

			// The container and both index lists are rebuilt from scratch, so the column and view
			// indexes stay aligned with season.round.
			roundsContainer.removeAllViews();
			roundColumns = new LinkedList<>();
			matchViewRows = new LinkedList<>();
			for (int roundIndex = 0; roundIndex< season.round.size(); roundIndex++) {
				RoundModel round = season.round.get(roundIndex);
				LinkedList<View> currentMatchList = new LinkedList<>();
				LinearLayout roundContainer = new LinearLayout(this);
				// Adds a 1dp right gap after each column except index 0 and index size-2. After
				// filterRounds these are the leading empty round and the last real round.
				boolean color = roundIndex != season.round.size()-2 && roundIndex!=0;
				roundContainer.setPadding(0, NavUtils.dpToPx(activity, 1), NavUtils.dpToPx(activity,color ? 1: 0), 0);
				roundContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout nameLayout  = new LinearLayout(this);
				nameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				nameLayout.setOrientation(LinearLayout.VERTICAL);
				nameLayout.setBackgroundColor(getResources().getColor(R.color.SPORT1_BACKGROUND));
				MyTextView roundNameView = new MyTextView(this);
				roundNameView.setText(round.name);
				roundNameView.setTextColor(getResources().getColor(R.color.white));
				roundNameView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
				roundNameView.setPadding(0, NavUtils.dpToPx(activity, 3), 0, NavUtils.dpToPx(activity, 3));
				roundNameView.setFont(activity.getString(R.string.default_font_bold));
				nameLayout.addView(roundNameView);
				roundContainer.addView(nameLayout);
				roundContainer.setMinimumWidth(NavUtils.dpToPx(activity, 100));
				for (int matchIndex = 0; matchIndex < round.match.size(); matchIndex++) {
					MatchModel match = round.match.get(matchIndex);
					View matchView = createMatchView(match);
					roundContainer.addView(matchView);
					// The "home" and "away" tags set in createMatchView are how the rows are found
					// again for margin changes.
					currentMatchList.add(matchView.findViewWithTag("home"));
					currentMatchList.add(matchView.findViewWithTag("away"));
				}
				matchViewRows.add(currentMatchList);
				roundColumns.add(roundContainer);
				roundsContainer.addView(roundContainer);
			}
			// Lays out the columns for the leftmost position straight away.
			scrollToRound(0);
		}
	}

	private void snapToRound() {
		// Snaps to quarter-screen steps. For a 1080px screen the step is 270. A scrollX of 400
		// gives 1.48, which rounds to page 1 and scrolls to 270.
		int pageWidth = getResources().getDisplayMetrics().widthPixels/4;
		int page = (int) Math.round((1.0 * horizontalScroll.getScrollX()) / pageWidth);
		int finalScroll = page * pageWidth;
		horizontalScroll.smoothScrollTo(finalScroll, horizontalScroll.getScrollY());
	}

	/**
	 * Changes the given season in place and returns it. With fewer than two rounds it returns at
	 * once, unfiltered and without the empty padding rounds.
	 */
	private SeasonModel filterRounds(SeasonModel season, RoundSchedule displayFilter) throws CloneNotSupportedException {
		if (season.round.size()<2)
			return season;
		// Removes rounds the schedule marks as removed. i is decremented so the element shifted
		// into slot i is not skipped.
		for (int i=0; i<season.round.size(); i++) {
			if (displayFilter.isRemoved((season.round.get(i).id))) {
				season.round.remove(i);
				i--;
			}
		}
		for (int roundIndex=0; roundIndex<season.round.size(); roundIndex++) {
			RoundModel round = season.round.get(roundIndex);

			ArrayList<MatchModel> matches = new ArrayList<>();
			// The schedule's map values are match ids. Matches are kept in the map's iteration
			// order. Ids with no matching match are skipped, and matches the map does not list are
			// dropped.
			Map<Integer, Integer> scheduledRounds = displayFilter.getMatches(round.id);
			for (Map.Entry<Integer, Integer> scheduledMatch : scheduledRounds.entrySet()) {
				int matchId = scheduledMatch.getValue();

				for (int matchIndex = 0; matchIndex < round.match.size(); matchIndex++) {
					MatchModel matchModel = round.match.get(matchIndex);
					if (matchModel.id == matchId) {
						matches.add(matchModel);
						break;
					}
				}
			}
			round.match = matches;

		}

		//Add empty Round to season
		RoundModel dummyRound = new RoundModel();
		// A trailing empty column, with no name and no matches, so the last real round can be
		// scrolled into the focus position.
		season.round.add(dummyRound);
		season.round.get(season.round.size()-1).name = "";
		season.round.get(season.round.size()-1).match = new ArrayList<>();

		//Add empty Round
		RoundModel leadingDummyRound = new RoundModel();
		// The leading empty column shifts every real round one index right. This is why
		// scrollToRound widens index realRound+1.
		season.round.add(0, leadingDummyRound);
		season.round.get(0).name = "";
		season.round.get(0).match = new ArrayList<>();

		return season;
	}

	private void scrollToRound(int x) {
		// The page width is a quarter of the screen. For 1080px, pageWidth is 270, and x=270 gives
		// realRound 1.0.
		double screenWidth = getResources().getDisplayMetrics().widthPixels;
		double relativeScroll = x;
		double pageWidth = screenWidth/4;
		double realRound = 1.0 * relativeScroll/pageWidth;
		double scrollDiff = lastScrollX - x;

		// The vertical offset is scaled by 2 to the power of the pages moved back. Scrolling one
		// page right (diff -270) halves it, and one page left doubles it. This matches the
		// doubling of match spacing per round.
		double scrollDelta = Math.pow(2, 1.0 * scrollDiff / pageWidth);
		verticalScroll.scrollTo(0, (int)(verticalScroll.getScrollY()*scrollDelta));
		lastScrollX = x;
		float padding = NavUtils.dpToPx(activity, 40);
		horizontalScroll.setEnabled(false);
		for (int round=0; round < roundColumns.size(); round++) {
			// Only columns within three pages of the current position are resized. Columns further
			// away keep their last layout.
			if (realRound > (round-3) && realRound < (round+3)) {
				// The factor is 1 for column realRound+1 and falls linearly to 0 one page away. At
				// realRound 1.0, column 2 gets 270+270=540px and its neighbours get 270px.
				double factor = Math.max(0,1-Math.abs(realRound-(round-1)));
				LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams((int)(pageWidth+factor*(1.0*screenWidth/4)), ViewGroup.LayoutParams.WRAP_CONTENT);
				roundColumns.get(round).setLayoutParams(columnParams);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The spacing doubles per round ahead of the focus: 2^(round-realRound)-1 times
				// 40dp. At realRound 1.0, column 2 gets 40dp and column 3 gets 120dp. Columns at
				// or before the focus get 0.
				double extraPadding = (Math.pow(2, (double)round - realRound)-1)*padding;
				if (extraPadding < 0)
					extraPadding = 0;
				// The extra spacing is split evenly above and below each home and away view.
				params.setMargins(0, (int)(extraPadding)/2, 0, (int)(extraPadding)/2);
				for (int match = 0; match < matchViewRows.get(round).size(); match++) {
					matchViewRows.get(round).get(match).setLayoutParams(params);
				}
			}
		}
		horizontalScroll.setEnabled(true);
	}

	private void onVerticalScroll(int y) {
	}

	/**
	 * Builds a vertical container with two inflated rows, home first and then away. Each row is
	 * tagged, colored and clickable, opening the live ticker for this match.
	 */
	private View createMatchView(final MatchModel match) {
		SportTeamModel player = null;
		LinearLayout container = new LinearLayout(this.activity);
		container.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				player = match.home;
			} else {
				player = match.away;
			}

			// Spielplan-Item View
			View view = getLayoutInflater().inflate(R.layout.turnier_match_item, null);
			// This tag is what buildRounds looks up with findViewWithTag.
			view.setTag(i==0 ? "home":"away");
			ImageView ivCountryPlayer = (ImageView) view.findViewById(R.id.ivCountryPlayer);
			TextView tvScorePlayer = (TextView) view.findViewById(R.id.tvScorePlayer);
			TextView tvNamePlayer = (TextView) view.findViewById(R.id.tvNamePlayer);
			RelativeLayout rlPlayer = (RelativeLayout) view.findViewById(R.id.rlPlayer);
			LinearLayout llSpielplanItem = (LinearLayout) view.findViewById(R.id.llSpielplanItem);
			// Daten in der View setzen
			if (player != null && player.name != null) {
				tvNamePlayer.setText(player.name);
			} else {
				tvNamePlayer.setText("");
			}
			tvScorePlayer.setText("");

			MatchType matchType = match.getMatchType();

			// Scores appear only for past or live matches. The last score "a:b" is split and i
			// picks the home (0) or away (1) side. Any other format leaves the score empty.
			if (matchType == MatchType.PAST_MATCH_TYPE || matchType == MatchType.LIVE_MATCH_TYPE) {
				// Ergebnis anzeigen
				String[] results = match.getLastScore().split(":");

				if (results.length == 2) {
					tvScorePlayer.setText( results[i % 2] );
				}

			}

			// When a winner exists, the winner's row is orange and the other row is the bright
			// grey. With no player the row counts as not the winner.
			if(match != null && match.matchResult != null && match.getWinnerTeam() != null) {
				if(player != null && match.getWinnerTeam().id == player.id) {
					llSpielplanItem.setBackgroundColor(
							activity.getResources().getColor(R.color.SPORT1_ORANGE));
				} else {
					llSpielplanItem.setBackgroundColor(
							activity.getResources().getColor(R.color.SPORT1_GREY_BRIGHTER));
				}
			} else {
				// Without a winner, home is bright grey and away is darker grey with a white name.
				// This cast assumes the name view is a MyTextView.
				if(i % 2 == 0) {
					llSpielplanItem.setBackgroundColor(
							activity.getResources().getColor(R.color.SPORT1_GREY_BRIGHTER));
				} else {
					llSpielplanItem.setBackgroundColor(
							activity.getResources().getColor(R.color.SPORT1_GREY));
					((MyTextView) tvNamePlayer).setTextColor(Color.WHITE);
				}
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llSpielplanItem.getLayoutParams();
			int elementSpacing = 1;
			int margin = NavUtils.dpToPx(activity, elementSpacing);
			// A 1dp margin above home and below away keeps the two rows of a match together while
			// separating neighbouring matches.
			if (i % 2 == 0) {
				layoutParams.setMargins(0, margin, 0, 0);
			} else {
				layoutParams.setMargins(0, 0, 0, margin);
			}

			// Land
			if (player != null && player.country != null) {
				this.picassoTarget = picasso.load(
						player.country.getSquaredLogo(
								ImageSize.SQUARE_50));

				this.picassoTarget.fit()
				.tag("Player Country Image")
				.into(ivCountryPlayer);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Zum Liveticker starten
					Intent intent = new Intent(activity, LivetickerActivity.class);
					// The ticker receives the competition, the season and this card's match id.
					// Both player rows open the same match.
					intent.putExtra("competition_id", competitionId);
					intent.putExtra("season_id", seasonId);
					intent.putExtra("match_id", match.id);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.startActivity(intent);
				}
			});
			container.addView(view);
		}
		return container;
	}
}
