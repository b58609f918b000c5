/*
 * Renders a live match screen from four stacked panels: a score overview, a stats table per team,
 * a results table per set and a list of ticker messages. Each panel starts hidden until data fills
 * it. refresh() inflates any missing panel. When matchId is 0 it asks ApiClient for a match;
 * otherwise it asks ContentAPI for the combined ticker, match and stats model. Both replies end in
 * handleResponse, which either stores a new match id and refreshes again, or passes the model to
 * the renderers on the UI thread. shownTickerIds is shared across appendTickerItems calls so that
 * each call adds only items not yet shown.
 */
package de.meltera.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchResultModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchSectionModel;
import de.meltera.mobile.contentapi.beans.sportsapi.MatchSetModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportPersonModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SportTeamModel;
import de.meltera.mobile.contentapi.beans.sportsapi.StatsModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerModel;
import de.meltera.mobile.contentapi.beans.sportsapi.TickerWithMatchAndStatsModel;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.mobile.contentapi.constants.PlaceType;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.MatchResponse;
import de.meltera.video.api.model.StatsQuery;
import de.meltera.video.common.NavUtils;
import de.meltera.video.util.CircleTransformation;
import de.meltera.video.view.MyTextView;
import de.meltera.video.view.MyTriangle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivetickerActivity extends BasicDartsActivity
{
	/**
	 * Ids of ticker items already added to the message list. showTickerList clears it, and
	 * appendTickerItems reads and fills it, so another click on the button adds only items that
	 * are not yet shown.
	 */
	HashSet<Integer>					shownTickerIds	= new HashSet<Integer>();
	/**
	 * Formats ticker time stamps as hours and minutes on a 24-hour clock.
	 */
	SimpleDateFormat					timeFormat		= new SimpleDateFormat("HH:mm");
	/**
	 * Panel roots, each assigned only when refresh() inflates it; the renderers read them later,
	 * so refresh() must run before any response is handled.
	 */
	View								overviewView;
	View								statsView;
	View								tickerView;
	View								setsView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both values are set before super.onCreate, so they are already in place while the base
		// class's onCreate runs.
		contentType = AppState.getText("liveticker");
		contentId = AppState.getLocalizedText("liveticker");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void refresh()
	{
		super.refresh();

		// The activity-wide lookup checks whether the panel is already in the hierarchy, so
		// repeated refresh calls do not stack copies. The order of the addView calls fixes the
		// on-screen order: overview, stats, sets, ticker texts.
		if(findViewById(R.id.livetickerOverview) == null)
		{
			overviewView = layoutInflater.inflate(R.layout.liveticker_overview, null);
			// Hidden until a renderer has content for it; each renderer sets its panel VISIBLE
			// itself.
			overviewView.setVisibility(View.GONE);
			contentLayout.addView(overviewView);
		}
		if(findViewById(R.id.livetickerStats) == null)
		{
			statsView = layoutInflater.inflate(R.layout.liveticker_stats, null);
			statsView.setVisibility(View.GONE);
			contentLayout.addView(statsView);
		}
		if(findViewById(R.id.livetickerSets) == null)
		{
			setsView = layoutInflater.inflate(R.layout.liveticker_sets, null);
			setsView.setVisibility(View.GONE);
			contentLayout.addView(setsView);
		}
		if(findViewById(R.id.livetickerTexts) == null)
		{
			tickerView = layoutInflater.inflate(R.layout.liveticker_texts, null);
			tickerView.setVisibility(View.GONE);
			contentLayout.addView(tickerView);
		}


		// no match id yet: request the match first
		if(matchId == 0)
		{
			// The activity is passed as both arguments. The reply comes back through
			// onResponse(BaseResponse), which passes a successful MatchResponse on to
			// handleResponse.
			contentLoader = ApiClient.create(this, this);
			contentLoader.loadLiveTicker(new ApiRequest(new StatsQuery(sportId, competitionId, seasonId, matchId, personId, teamId)));
		}
		else
		{
			// The Volley listener receives an untyped Object and casts it to the combined model.
			// deliver then posts handleResponse to the UI thread, because handleResponse changes
			// views. Failures go to the errorListener held by the base activity.
			ContentAPI.getInstance(this).completeLivetickerWithStatsAndSet(matchId, new com.android.volley.Response.Listener()
						{
							@Override
							public void onResponse(Object stats)
							{
								deliver((TickerWithMatchAndStatsModel)stats);
							}

							public void deliver(final TickerWithMatchAndStatsModel stats)
							{
								runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													handleResponse(stats);
												}
											});
							}
						}, errorListener);
		}
	}

	public void handleResponse(Object response)
	{
		// Refreshing is stopped first, for either kind of reply.
		super.stopRefreshing();

		if(response instanceof TickerWithMatchAndStatsModel)
		{
			TickerWithMatchAndStatsModel model = (TickerWithMatchAndStatsModel)response;
			updateScore(model);
			updatePlayerImages(model);
			// The sets and stats tables need the match and its teams, so they are skipped without
			// one. The ticker list is rendered in every case.
			if(model.matchSet != null && model.matchSet.getMatch() != null)
			{
				showSets(model.matchSet);
				showStats(model);
			}
			showTickerList(model.liveTicker);

		}else if(response instanceof MatchResponse)
		{
			// A positive id becomes matchId, and refresh() runs again; this time it takes the
			// ContentAPI branch and loads the full model. An id of 0 or below leaves the screen as
			// it is, so no new request is made.
			int nextMatchId = ((MatchResponse)response).getMatch().getMatchId();
			if(nextMatchId > 0)
			{
				matchId = nextMatchId;
				refresh();
			}
		}
	}


	public void updatePlayerImages(TickerWithMatchAndStatsModel model)
	{
		// Runs only when the match has both teams and both team ids; otherwise the two images and
		// their click handlers stay as they were.
		if(model.matchSet != null && model.matchSet.getMatch() != null && model.matchSet.getMatch().home != null && model.matchSet.getMatch().away != null && model.matchSet.getMatch().getHomeTeamId() != null && model.matchSet.getMatch().getGuestTeamId() != null)
		{
			ImageView pic1 = (ImageView)overviewView.findViewById(R.id.ivPlayer1);
			ImageView pic2 = (ImageView)overviewView.findViewById(R.id.ivPlayer2);

			final Integer homeTeamId = model.matchSet.getMatch().getHomeTeamId();
			if(homeTeamId != null)
			{
				// Looks up the player for the home team. If one is found, Picasso loads the 300px
				// square logo, crops it to a circle, fits it to the view and falls back to
				// unknown_person on error. The tag marks the request. A click opens
				// SpielerDetailActivity with the person and team ids and no transition animation.
				final SportPersonModel person = model.getPersonByTeamId(homeTeamId);
				if(person != null)
				{
					picassoTarget = picasso.load(person.getSquaredLogo(ImageSize.SQUARE_300));
					picassoTarget.transform(new CircleTransformation(this));
					picassoTarget.error(R.drawable.unknown_person).fit().tag("Player1 Image").into(pic1);
					pic1.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = createIntentWithIds(SpielerDetailActivity.class);
										intent.putExtra("person_id", person.id);
										intent.putExtra("team_id", homeTeamId);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										activity.startActivity(intent);
									}
								});
				}
			}

			// Same steps for the guest side, writing into the second image view. picassoTarget is
			// overwritten by this load.
			final Integer guestTeamId = model.matchSet.getMatch().getGuestTeamId();
			if(homeTeamId != null)
			{
				final SportPersonModel person = model.getPersonByTeamId(guestTeamId);
				if(person != null)
				{
					picassoTarget = picasso.load(person.getSquaredLogo(ImageSize.SQUARE_300));
					picassoTarget.transform(new CircleTransformation(this));
					picassoTarget.error(R.drawable.unknown_person).fit().tag("Player2 Image").into(pic2);
					pic2.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Intent intent = createIntentWithIds(SpielerDetailActivity.class);
										intent.putExtra("person_id", person.id);
										intent.putExtra("team_id", guestTeamId);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										activity.startActivity(intent);
									}
								});
				}
			}
		}
	}

	public void updateScore(TickerWithMatchAndStatsModel model)
	{
		// Same guard as updatePlayerImages: without a match that has both teams and team ids, the
		// overview stays untouched.
		final MatchModel match = model.matchSet == null ? null : model.matchSet.getMatch();
		if(model.matchSet == null || model.matchSet.getMatch() == null || model.matchSet.getMatch().home == null || model.matchSet.getMatch().away == null || model.matchSet.getMatch().getHomeTeamId() == null || model.matchSet.getMatch().getGuestTeamId() == null)
		{
			return;
		}

		TextView tvScoreLeft = (TextView)overviewView.findViewById(R.id.tvScoreLeft);
		TextView tvScoreRight = (TextView)overviewView.findViewById(R.id.tvScoreRight);
		TextView tvScoreMatchMode = (TextView)overviewView.findViewById(R.id.tvScoreMatchMode);
		RelativeLayout rlScore = (RelativeLayout)overviewView.findViewById(R.id.rlScore);
		TextView tvRound = (TextView)overviewView.findViewById(R.id.tvRound);

		TextView tvPlayer1 = (TextView)overviewView.findViewById(R.id.tvNamePlayer1);
		TextView tvPlayer2 = (TextView)overviewView.findViewById(R.id.tvNamePlayer2);
		ImageView background = (ImageView)overviewView.findViewById(R.id.ivBackground);
		LinearLayout playerNames = (LinearLayout)overviewView.findViewById(R.id.llPlayerNames);
		RelativeLayout iconPlayer1 = (RelativeLayout)overviewView.findViewById(R.id.rliconPlayer1);
		RelativeLayout iconPlayer2 = (RelativeLayout)overviewView.findViewById(R.id.rliconPlayer2);
		RelativeLayout iconSets = (RelativeLayout)overviewView.findViewById(R.id.rlsetsIcon);

		// The action bar title is set from topTitle first. A non-empty round name further down
		// replaces it, so the round name wins when both exist.
		if(match.topTitle != null)
		{
			NavUtils.setActionBarTitle(this, match.topTitle, null);
		}

		tvPlayer1.setText(match.home.name);
		tvPlayer2.setText(match.away.name);

		// Sizes follow the screen width in pixels, with integer division. For example, a width of
		// 1080 gives a name row 154px high and player icons 270px square.
		int max_width = getResources().getDisplayMetrics().widthPixels;

		RelativeLayout.LayoutParams nameRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, max_width / 7);
		playerNames.setLayoutParams(nameRowParams);

		LinearLayout.LayoutParams playerIconParams = new LinearLayout.LayoutParams(max_width / 4, max_width / 4);
		iconPlayer1.setLayoutParams(playerIconParams);
		iconPlayer2.setLayoutParams(playerIconParams);

		String mainScore = match.getEndScore();
		Matcher m;
		try
		{
			// The end score must be exactly two alphanumeric tokens joined by one colon. For
			// "3:1", 3 goes left and 1 goes right. "3 : 1" or "3:1:0" hide the score block. A null
			// end score makes matcher throw, which the catch also turns into a hidden block.
			m = Pattern.compile("^([0-9a-zA-Z]+):([0-9a-zA-Z]+)$").matcher(mainScore);

			if(m.matches())
			{
				tvScoreLeft.setText(m.group(1));
				tvScoreRight.setText(m.group(2));
				rlScore.setVisibility(View.VISIBLE);


			}else
			{
				rlScore.setVisibility(View.GONE);
			}
		}catch(Exception exception)
		{
			rlScore.setVisibility(View.GONE);
		}

		String roundName = "";
		if(match.round != null && match.round.name != null)
		{
			roundName = match.round.name;
		}
		tvRound.setText(roundName);

		// The mode label below the score comes from getModeLabel, so it reads either LEGS or SETS.
		tvScoreMatchMode.setText(getModeLabel(match));

		if(!roundName.isEmpty())
		{
			NavUtils.setActionBarTitle(this, roundName, null);
		}

		overviewView.setVisibility(View.VISIBLE);
	}

	public void showTickerList(List<TickerModel> list)
	{
		// Rebuilds the list from scratch. Old rows and remembered ids are cleared, and the button
		// is shown again before the first batch is appended. appendTickerItems hides the button
		// when it reaches the start of the list without hitting its batch limit.
		LinearLayout marks = (LinearLayout)tickerView.findViewById(R.id.livetickerMeldungen);
		marks.removeAllViews();

		shownTickerIds.clear();
		tickerView.findViewById(R.id.buttonMehrSehen).setVisibility(View.VISIBLE);

		appendTickerItems(list);

		Button button = (Button)tickerView.findViewById(R.id.buttonMehrSehen);
		// Each click appends the next batch from the same list. Items already shown are skipped
		// through shownTickerIds.
		button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							appendTickerItems(list);
						}
					});

		// The panel shows only for a non-empty list; an empty list hides it even after earlier
		// content.
		if(list.size() > 0)
		{
			tickerView.setVisibility(View.VISIBLE);
		}else
		{
			tickerView.setVisibility(View.GONE);
		}
	}
	
	public void appendTickerItems(List<TickerModel> models)
	{
		LinearLayout marks = (LinearLayout)tickerView.findViewById(R.id.livetickerMeldungen);
		int count = 0;
		// Walks from the last element toward the first and adds at most 100 new rows per call.
		// Hitting the limit returns early and leaves the button visible. Finishing the loop hides
		// the button. For example, 250 items take three calls: 100, then 100, then 50, and the
		// third call hides the button.
		for(int i = models.size() - 1; i >= 0; i--)
		{
			TickerModel model = models.get(i);
			if(shownTickerIds.contains(model.id))
			{
				continue;
			}
			shownTickerIds.add(model.id);
			// The row index passed on is the element's distance from the list end, so the last
			// element gets 0. It counts list positions, not rows added, and it picks the row
			// colours.
			marks.addView(createTickerView(model, models.size() - 1 - i));
			count++;
			if(count >= 100)
			{
				return;
			}
		}

		tickerView.findViewById(R.id.buttonMehrSehen).setVisibility(View.GONE);
	}

	public LinearLayout createTickerView(TickerModel tick, int marksCounter)
	{
		LinearLayout textLayout = (LinearLayout)layoutInflater.inflate(R.layout.liveticker_text, null);

		TextView timeTextView = (TextView)textLayout.findViewById(R.id.tvTime);
		TextView headlineTextView = (TextView)textLayout.findViewById(R.id.tvTitle);
		TextView contentTextView = (TextView)textLayout.findViewById(R.id.tvText);

		headlineTextView.setText(tick.headline);
		// Headlines that are null or empty are hidden, so the row keeps no empty gap.
		if(tick.headline == null || tick.headline.equals(""))
		{
			headlineTextView.setVisibility(View.GONE);
		}
		// The stored "liveticker" int value and the item's tickertime are combined by
		// NavUtils.addMinutes, and the result is shown as HH:mm.
		final int time = AppState.getIntValue("liveticker");
		timeTextView.setText(timeFormat.format(NavUtils.addMinutes(time, tick.tickertime)));
		contentTextView.setText(tick.content);

		// The timeline uses the colour for this row, and the content uses the colour for the next
		// row. The arrow triangle takes the content colour so the two join. For example, row 0
		// gets ORANGE for the line and ORANGE_BRIGHTER_1 for the content; row 5 gets GREY_BRIGHTER
		// and ALMOST_WHITE.
		int timeLineColor = getRowColor(marksCounter);
		int contentBackgroundColor = getAltRowColor(marksCounter);
		textLayout.findViewById(R.id.arrowOuter).setBackgroundColor(getResources().getColor(timeLineColor));
		textLayout.findViewById(R.id.livetickerTextInner).setBackgroundColor(getResources().getColor(contentBackgroundColor));
		((MyTriangle)textLayout.findViewById(R.id.arrowUpTriangle)).setColor(getResources().getColor(contentBackgroundColor));

		return textLayout;
	}


	private void showStats(TickerWithMatchAndStatsModel model)
	{
		MatchModel matchModel = model.matchSet.getMatch();
		List<StatsModel> statsList = model.stats;

		((TableLayout)statsView.findViewById(R.id.tlStatsTable)).removeAllViews();

		TableLayout statsTableLayout = (TableLayout)statsView.findViewById(R.id.tlStatsTable);

		// Insertion order is kept, so table rows appear in the order the puts below run.
		LinkedHashMap<String, String[]> data = new LinkedHashMap<String, String[]>();

		StatsModel statsHome = null;
		StatsModel statsAway = null;

		// At least two entries are needed. Each entry is matched to the home or away side by team
		// id; a later entry for the same team replaces an earlier one.
		if(statsList != null && statsList.size() > 1)
		{
			for(int i = 0; i < statsList.size(); i++)
			{
				StatsModel stats = statsList.get(i);
				if(stats != null && matchModel != null && stats.team != null && matchModel.home != null && matchModel.away != null)
				{
					if(stats.team.id == matchModel.home.id)
					{
						statsHome = stats;

					}else if(stats.team.id == matchModel.away.id)
					{
						statsAway = stats;
					}
				}
			}

			// Rows are built, and the panel is shown, only when both sides have stats.
			if(statsHome != null && statsAway != null)
			{
				// The first four stats are skipped when either side is null or an empty string.
				// The count stats further down are only checked for null.
				if(statsHome.average != null && statsAway.average != null && !statsHome.average.equals("") && !statsAway.average.equals(""))
				{
					data.put("3-Dart Average", new String[]{statsHome.average, statsAway.average});
				}

				if(statsHome.checkoutPer != null && statsAway.checkoutPer != null && !statsHome.checkoutPer.equals("") && !statsAway.checkoutPer.equals(""))
				{
					data.put("Doppelquote", new String[]{statsHome.checkoutPer.toString(), statsAway.checkoutPer.toString()});
				}

				if(statsHome.checkoutPos != null && statsAway.checkoutPos != null && !statsHome.checkoutPos.equals("") && !statsAway.checkoutPos.equals(""))
				{
					data.put("Checkouts", new String[]{statsHome.checkoutPos.toString(), statsAway.checkoutPos.toString()});
				}

				if(statsHome.checkoutAbs != null && statsAway.checkoutAbs != null && !statsHome.checkoutAbs.equals("") && !statsAway.checkoutAbs.equals(""))
				{
					data.put("Checkoutversuche", new String[]{statsHome.checkoutAbs.toString(), statsAway.checkoutAbs.toString()});
				}

				if(statsHome.points180 != null && statsAway.points180 != null)
				{
					data.put("180", new String[]{statsHome.points180.toString(), statsAway.points180.toString()});
				}

				if(statsHome.points170 != null && statsAway.points170 != null)
				{
					data.put("170+", new String[]{statsHome.points170.toString(), statsAway.points170.toString()});
				}

				if(statsHome.points140 != null && statsAway.points140 != null)
				{
					data.put("140+", new String[]{statsHome.points140.toString(), statsAway.points140.toString()});
				}

				if(statsHome.points100 != null && statsAway.points100 != null)
				{
					data.put("100+", new String[]{statsHome.points100.toString(), statsAway.points100.toString()});
				}

				if(statsHome.highFinish != null && statsAway.highFinish != null)
				{
					data.put("Highfinish", new String[]{statsHome.highFinish.toString(), statsAway.highFinish.toString()});
				}

				if(statsHome.darter9 != null && statsAway.darter9 != null)
				{
					data.put("9-Darter", new String[]{statsHome.darter9.toString(), statsAway.darter9.toString()});
				}

				for(Map.Entry<String, String[]> elem : data.entrySet())
				{
					String key = elem.getKey();
					String[] d = elem.getValue();

					TableRow row = (TableRow)layoutInflater.inflate(R.layout.liveticker_stats_row, null);

					TextView tvStatPlayer1 = (TextView)row.findViewById(R.id.tvStatPlayer1);
					TextView tvStatPlayer2 = (TextView)row.findViewById(R.id.tvStatPlayer2);
					TextView tvStatName = (TextView)row.findViewById(R.id.tvStatName);

					// A decimal point is shown as a comma, so "98.45" appears as "98,45".
					tvStatPlayer1.setText(d[0].replace('.', ','));
					tvStatPlayer2.setText(d[1].replace('.', ','));
					tvStatName.setText(key);

					statsTableLayout.addView(row);
				}

				statsView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showSets(MatchSetModel matchSetModel)
	{
		final MatchModel matchModel = matchSetModel.getMatch();
		// Total of both end-score numbers, or -1 when it cannot be parsed. Only sets with an index
		// below it can be drawn in bold.
		final int scoreSum = getScoreSum(matchModel);

		TableLayout tableLayout = (TableLayout)setsView.findViewById(R.id.tlSetsTable);
		tableLayout.removeAllViews();

		ArrayList<MatchResultModel> results;
		ArrayList<MatchSectionModel> sectionModels;
		LinkedHashMap<Integer, SetScoreTracker> sets;

		results = matchSetModel.getMatch().matchResult;
		sectionModels = matchSetModel.getMatchResultAt();
		sets = new LinkedHashMap<Integer, SetScoreTracker>();
		// Returns after the table was already cleared but before anything is added. The panel
		// keeps its earlier visibility.
		if(sectionModels == null || sectionModels.size() == 0 || results == null || results.size() == 0)
		{
			return;
		}

		// Set labels are the section ids from index 1 on, so the label for 0-based set n is the id
		// of section n+1. For example, sections [a, b, c] give labels [id of b, id of c].
		String[] matchresultat_ids = new String[sectionModels.size() - 1];

		for(int i = 1; i < sectionModels.size(); i++)
		{
			String matchresultatId = String.valueOf(sectionModels.get(i).id);
			matchresultat_ids[i - 1] = matchresultatId;
		}

		for(int i = 0; i < results.size(); i++)
		{
			MatchResultModel res = results.get(i);

			String result = res.matchResult;
			String setNumberString = res.matchResultAt;
			PlaceType place = res.place;

			// The place decides which side a result belongs to; results for any other place are
			// skipped.
			boolean left = place.equals(PlaceType.NONE_HOME) || place.equals(PlaceType.HOME);
			boolean right = place.equals(PlaceType.NONE_AWAY) || place.equals(PlaceType.AWAY);

			if(!left && !right)
			{
				continue;
			}

			try
			{
				// matchResultAt holds a 1-based set number, which becomes a 0-based key. Keys
				// below 0 are skipped, and numbers that cannot be parsed fall into the empty catch
				// and are skipped too.
				int setNumber = Integer.parseInt(setNumberString) - 1;
				if(setNumber < 0)
				{
					continue;
				}

				// One tracker per set, created when the set first appears, so map order follows
				// the order in which results arrive rather than numeric order. A set beyond the
				// label array gets an empty label.
				if(sets.get(setNumber) == null)
				{
					final String label = (setNumber < matchresultat_ids.length) ? matchresultat_ids[setNumber] : "";
					sets.put(setNumber, new SetScoreTracker(label));
				}

				if(left)
				{
					sets.get(setNumber).setHomeResult(result);
				}else
				{
					sets.get(setNumber).setAwayResult(result);
				}
			}catch(NumberFormatException exception)
			{
			}
		}

		if(sets.size() == 0)
		{
			return;
		}

		TableLayout setsTableLayout = (TableLayout)setsView.findViewById(R.id.tlSetsTable);
		// The table is built as: divider, heading row, divider, then one row and one divider per
		// team.
		setsTableLayout.addView(layoutInflater.inflate(R.layout.liveticker_set_row_divider, null));

		TableRow headingsRow = new TableRow(this);
		headingsRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		headingsRow.setGravity(Gravity.CENTER_VERTICAL);

		// Column 0 holds the names and columns 1 to n hold the n sets, so column n+1 is the
		// winner-marker column; stretching it takes up spare width.
		setsTableLayout.setColumnStretchable(sets.size() + 1, true);

		TextView headingName = new TextView(this);
		headingName.setTextSize(12);
		// N is the number of sets that have results, not a value taken from the match.
		headingName.setText("Best of " + sets.size() + " Sets");
		headingName.setTextColor(getResources().getColor(R.color.black));
		headingName.setPadding(NavUtils.dpToPx(this, 15), 0, NavUtils.dpToPx(this, 10), 0);
		headingsRow.addView(headingName);

		for(Map.Entry<Integer, SetScoreTracker> entry : sets.entrySet())
		{
			SetScoreTracker heading = entry.getValue();

			LinearLayout headLine = (LinearLayout)layoutInflater.inflate(R.layout.liveticker_set_item, null);
			TextView setLabel = (TextView)headLine.findViewById(R.id.tvlivetickerSetItem);
			// Sets with even 0-based keys, starting with set 1, get a shaded background, so
			// columns alternate.
			boolean evenSet = entry.getKey() % 2 == 0;
			if(evenSet)
			{
				headLine.setBackgroundColor(getResources().getColor(R.color.SPORT1_GREY_BRIGHTER));
			}
			setLabel.setText(heading.getLabel());
			setLabel.setTextColor(getResources().getColor(R.color.SPORT1_BACKGROUND));
			headingsRow.addView(headLine);
		}
		setsTableLayout.addView(headingsRow);
		setsTableLayout.addView(layoutInflater.inflate(R.layout.liveticker_set_row_divider, null));

		// Row 0 is home and row 1 is away; the index i picks which side of each tracker is shown.
		List<SportTeamModel> teams = new ArrayList<SportTeamModel>();
		teams.add(matchModel.home);
		teams.add(matchModel.away);

		for(int i = 0; i < teams.size(); i++)
		{
			SportTeamModel team = teams.get(i);

			TableRow row = new TableRow(this);
			row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
			row.setGravity(Gravity.CENTER_VERTICAL);

			TextView name = new TextView(this);
			name.setText(team.shortname);
			name.setTextColor(getResources().getColor(R.color.black));
			name.setPadding(NavUtils.dpToPx(this, 15), 0, NavUtils.dpToPx(this, 10), 0);
			row.addView(name);

			for(Map.Entry<Integer, SetScoreTracker> entry : sets.entrySet())
			{
				SetScoreTracker heading = entry.getValue();

				LinearLayout headLine = (LinearLayout)layoutInflater.inflate(R.layout.liveticker_set_item, null);
				TextView setScore = (TextView)headLine.findViewById(R.id.tvlivetickerSetItem);

				if(i == 0)
				{
					setScore.setText(heading.getHomeResult());
				}
				if(i == 1)
				{
					setScore.setText(heading.getAwayResult());
				}

				boolean evenSet = entry.getKey() % 2 == 0;
				if(evenSet)
				{
					headLine.setBackgroundColor(getResources().getColor(R.color.SPORT1_GREY_BRIGHTER));
				}

				setScore.setTextColor(getResources().getColor(R.color.SPORT1_BACKGROUND));

				// Drawn bold and black when both results of the set parsed as integers, the set
				// index is below scoreSum, and this side won or tied (diff of 0 or more for home,
				// 0 or less for away). For example, an end score of "3:1" gives scoreSum 4, and a
				// set of "6" to "4" has diff 2, so the home cell is drawn bold. The cast assumes
				// the item layout's text view is a MyTextView.
				if(heading.isFinished() && entry.getKey() < scoreSum && ((heading.getDiff() >= 0 && i == 0) || (heading.getDiff() <= 0 && i == 1)))
				{
					setScore.setTextColor(getResources().getColor(R.color.black));
					((MyTextView)setScore).setFont(activity.getString(R.string.default_font_bold));
				}
				row.addView(headLine);
			}

			LinearLayout emptyLayout = new LinearLayout(this);
			emptyLayout.setGravity(Gravity.RIGHT);

			// Only the winning team gets a 16dp orange triangle pointing left. The empty layout is
			// added either way so that every row has the same column count.
			if(matchModel.getWinnerTeam() != null && matchModel.getWinnerTeam().id == team.id)
			{
				MyTriangle triangle = new MyTriangle(this);
				triangle.setDirection("left");
				triangle.setLayoutParams(new TableRow.LayoutParams(NavUtils.dpToPx(this, 16), NavUtils.dpToPx(this, 16)));
				triangle.setColor(getResources().getColor(R.color.SPORT1_ORANGE));
				emptyLayout.addView(triangle);
			}

			row.addView(emptyLayout);

			setsTableLayout.addView(row);
			View divider = layoutInflater.inflate(R.layout.liveticker_set_row_divider, null);
			// The divider under each team row is indented 15dp on the left to line up with the
			// name padding.
			divider.findViewById(R.id.ivDivider).setPadding(NavUtils.dpToPx(this, 15), 0, NavUtils.dpToPx(this, 0), 0);
			setsTableLayout.addView(divider);
		}
		setsView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds both sides' results for one set. Once both are non-empty, it works out whether the set
	 * is finished and the home-minus-away difference.
	 */
	class SetScoreTracker
	{
		String	label;
		String	homeResult;
		String	awayResult;

		/**
		 * Becomes true only after both results parse as integers, and then never returns to false.
		 */
		boolean	finished	= false;
		int			diff			= 0;

		public SetScoreTracker(String label)
		{
			this.label = label;
			// Starting both results at "" lets each setter check whether the other side has
			// arrived yet.
			homeResult = "";
			awayResult = "";
		}

		public String getLabel()
		{
			return label;
		}

		public String getHomeResult()
		{
			return homeResult;
		}

		public void setHomeResult(String homeResult)
		{
			this.homeResult = homeResult;

			if(!homeResult.equals("") && !awayResult.equals(""))
			{
				computeDiff();
			}
		}

		public String getAwayResult()
		{
			return awayResult;
		}

		public void setAwayResult(String awayResult)
		{
			this.awayResult = awayResult;

			if(!homeResult.equals("") && !awayResult.equals(""))
			{
				computeDiff();
			}
		}

		public boolean isFinished()
		{
			return finished;
		}

		public int getDiff()
		{
			return diff;
		}

		/**
		 * Parses both results and stores home minus away. For example, "3" and "1" give diff 2 and
		 * set finished. If either result cannot be parsed, such as "x", the previous values are
		 * kept.
		 */
		private void computeDiff()
		{
			try
			{
				int homeScore = Integer.parseInt(getHomeResult());
				int awayScore = Integer.parseInt(getAwayResult());
				diff = homeScore - awayScore;
				finished = true;
			}catch(NumberFormatException exception)
			{
			}
		}
	}

	/**
	 * Returns a colour resource id, not a colour value; callers resolve it with
	 * getResources().getColor. Rows 0 to 3 get stepped orange shades, and after that even rows get
	 * ALMOST_WHITE and odd rows get GREY_BRIGHTER.
	 */
	public int getRowColor(int rowNumber)
	{
		if(rowNumber == 0)
		{
			return R.color.SPORT1_ORANGE;
		}
		if(rowNumber == 1)
		{
			return R.color.SPORT1_ORANGE_BRIGHTER_1;
		}
		if(rowNumber == 2)
		{
			return R.color.SPORT1_ORANGE_BRIGHTER_2;
		}
		if(rowNumber == 3)
		{
			return R.color.SPORT1_ORANGE_BRIGHTER_3;
		}

		return (rowNumber % 2 == 0) ? R.color.SPORT1_ALMOST_WHITE : R.color.SPORT1_GREY_BRIGHTER;
	}

	/**
	 * Shifts by one row, so the content colour is always the next row's timeline colour.
	 */
	public int getAltRowColor(int rowNumber)
	{
		return getRowColor(rowNumber + 1);
	}

	/**
	 * Uses the same score pattern as updateScore but also needs both tokens to be integers. For
	 * example, "3:1" gives 4, while "A:1", a non-matching score and a null score all give -1.
	 */
	public int getScoreSum(MatchModel match)
	{
		String mainScore = match.getEndScore();
		Matcher m;
		try
		{
			m = Pattern.compile("^([0-9a-zA-Z]+):([0-9a-zA-Z]+)$").matcher(mainScore);

			if(m.matches())
			{
				try
				{
					int leftScore = Integer.parseInt(m.group(1));
					int rightScore = Integer.parseInt(m.group(2));
					return leftScore + rightScore;

				}catch(NumberFormatException exception)
				{
				}
			}
		}catch(Exception exception)
		{
		}
		return -1;
	}

	/**
	 * Returns "LEGS" only when the round's table mode id is 26. In every other case, including a
	 * null match, round or mode, it returns "SETS".
	 */
	public static String getModeLabel(MatchModel match)
	{
		try
		{
			if(match != null && match.round != null && match.round.tableMode != null && match.round.tableMode.id == 26)
			{
				return "LEGS";
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "SETS";
	}

	@Override
	public void onResponse(BaseResponse t)
	{
		// Only MatchResponse replies are handled, and other response types are ignored. A failed
		// reply stops refreshing and shows the server's error text with a listener from
		// NavUtils.createFinishListener. An exception shows the unreachable-server message
		// instead.
		if(t instanceof MatchResponse)
		{
			try
			{
				if(t.isOk())
				{
					handleResponse(t);
				}else
				{
					stopRefreshing();
					NavUtils.showErrorDialog(this, t.getErrorText(), NavUtils.createFinishListener(this));
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar,
							NavUtils.createFinishListener(this));
			}
		}
	}
}
