/*
 * Holds one sports match parsed from JSON through fastjson field names and annotated setters, plus
 * views derived from it for display. The date and time strings are re-parsed into matchDateTime on
 * every date-dependent call, and getMatchType combines that date, the finished state and any
 * reschedule incident into a live, future, past or rescheduled type. getEndScore then uses that
 * type to choose between score text and a weekday label. The score helpers scan matchResult
 * entries by place and result code, and getWinnerTeam falls back to them. Conference and
 * team-radio teasers are new MatchModel instances typed "audioTeaser" with one meta entry holding
 * the stream URL, which getCastedObject turns into an AudioTeaserModel.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.ContentAPI;
import de.meltera.mobile.contentapi.beans.AudioTeaserModel;
import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.ActiveStateType;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.mobile.contentapi.constants.LiveStatusType;
import de.meltera.mobile.contentapi.constants.MatchResultAtType;
import de.meltera.mobile.contentapi.constants.MatchType;
import de.meltera.mobile.contentapi.constants.PlaceType;
import de.meltera.mobile.contentapi.constants.SportType;
import de.meltera.mobile.contentapi.constants.TabType;
import de.meltera.mobile.contentapi.constants.ThreeState;
import de.meltera.mobile.contentapi.toolbox.CopyArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchModel extends BaseModel {

	private static final String LOG_TAG = "MatchModel";
	/**
	 * Each instance has its own formatters; this one gives the German short weekday name and is
	 * used only by getFutureDate.
	 */
	private DateFormat futureDateFormatter = new SimpleDateFormat("EE",
			Locale.GERMAN);
	/**
	 * Uses the default locale and expects matchDate as day.month.year and matchTime as
	 * hour:minute, joined by one space.
	 */
	private DateFormat dateFormatter = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm");
	/**
	 * Overwritten by each successful setMatchDateTime; after a failed parse it keeps its previous
	 * value, which starts as null.
	 */
	public Date matchDateTime = null;
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "round_id")
	public int roundId;
	@JSONField(name = "matchday")
	public int matchday;
	@JSONField(name = "group_matchday")
	public int groupMatchday;
	@JSONField(name = "match_date")
	public String matchDate;
	@JSONField(name = "match_time")
	public String matchTime;
	/**
	 * Set through setFinished; getMatchType's clock-based branch, getActiveState and getTabs read
	 * it, and the first two call equals on it, so it must be non-null when they run.
	 */
	public ThreeState finished;
	@JSONField(name = "finished")
	public void setFinished(String value) {
		this.finished = ThreeState.fromValue(value);
	}

	public LiveStatusType liveStatus;
	@JSONField(name = "live_status")
	public void setLiveStatus(String value) {
		liveStatus = LiveStatusType.fromValue(value);
	}

	@JSONField(name = "current_period")
	public String currentPeriod;

	@JSONField(name = "current_period_start")
	public String currentPeriodStart;

	@JSONField(name = "current_minute")
	public Integer currentMinute;

	@JSONField(name = "banner")
	public String banner;
	@JSONField(name = "attendance")
	public String attendance;
	/**
	 * Not mapped from JSON; filled by updateLabels or by the teaser builders below.
	 */
	public String topTitle;
	public String bottomTitle;
	@JSONField(name = "winner_team_id")
	public int winnerTeamId;
	public String type;
	public CompetitionModel competition;
	public SportType sportType;
	@JSONField(name = "home")
	public SportTeamModel home;
	@JSONField(name = "away")
	public SportTeamModel away;
	@JSONField(name = "tracking_key")
	public String trackingKey;
	public int backgroundColor;
	@JSONField(name = "match_result")
	public ArrayList<MatchResultModel> matchResult;

	@JSONField(name = "venue")
	public VenueModel venue;
	@JSONField(name = "referee")
	public SportPersonModel referee;

	@JSONField(name = "rating")
	public ArrayList<RatingModel> rating;
	@JSONField(name = "match_event")
	public ArrayList<MatchEventModel> matchEvent;
	@JSONField(name = "winner_person")
	public SportPersonModel winnerPerson;
	@JSONField(name = "winner_team")
	public SportTeamModel winnerTeam;
	@JSONField(name = "match_result_at")
	public MatchSectionModel matchStatus;
	@JSONField(name = "match_incident")
	public MatchIncidentModel matchIncident;

	@JSONField(name = "round")
	public RoundModel round;

	@JSONField(name = "match_meta")
	public ArrayList<MetaModel> matchMeta;

	/**
	 * Created on first use by addToAdditionalInfoForKey; team radios store the team logo here
	 * under "image".
	 */
	public Map<String, String> additionalInfo;
	public Date systemTime;

	/***
	 * creates a deep copy of the given match
	 */
	public MatchModel(MatchModel match){
		// A null argument leaves every field at its default, the same as the no-argument
		// constructor.
		if(match!=null){
			this.id = match.id;
			this.roundId = match.roundId;
			this.matchday = match.matchday;
			this.groupMatchday = match.groupMatchday;
			this.matchDate = match.matchDate;
			this.matchTime = match.matchTime;
			// Enum and String values are shared with the source. Fields not assigned here, such as
			// banner, competition, matchIncident, round and additionalInfo, keep their defaults in
			// the copy.
			this.finished = match.finished;
			this.liveStatus = match.liveStatus;
			this.currentPeriod = match.currentPeriod;
			this.currentPeriodStart = match.currentPeriodStart;
			this.currentMinute = match.currentMinute;
			this.attendance = match.attendance;
			this.topTitle = match.topTitle;
			this.bottomTitle = match.bottomTitle;
			this.winnerTeamId = match.winnerTeamId;
			this.type = match.type;

			// Nested models go through their own copy constructors, which are called even when the
			// source field is null.
			this.home = new SportTeamModel(match.home);
			this.away = new SportTeamModel(match.away);

			// Each list is rebuilt element by element, so a null source list stays null in the
			// copy.
			if(match.matchResult!=null){
				ArrayList<MatchResultModel> resultList = new ArrayList<MatchResultModel>();
				for(MatchResultModel mrm: match.matchResult)
					resultList.add(new MatchResultModel(mrm));
				this.matchResult = resultList;
			}

			this.venue = new VenueModel(match.venue);
			this.referee = new SportPersonModel(match.referee);

			if(match.rating!=null){
				ArrayList<RatingModel> ratingList = new ArrayList<RatingModel>();
				for(RatingModel mrm: match.rating)
					ratingList.add(new RatingModel(mrm));
				this.rating = ratingList;
			}

			if(match.matchEvent!=null){
				ArrayList<MatchEventModel> matchList = new ArrayList<MatchEventModel>();
				for(MatchEventModel mrm: match.matchEvent)
					matchList.add(new MatchEventModel(mrm));
				this.matchEvent = matchList;
			}

			this.winnerPerson = new SportPersonModel(match.winnerPerson);

			// Reads through getWinnerTeam, which may store home or away into the source match's
			// winnerTeam or derive a winner from the END scores.
			this.winnerTeam = new SportTeamModel(match.getWinnerTeam());

			this.matchStatus = new MatchSectionModel(match.matchStatus);
			if(match.matchMeta!=null){
				ArrayList<MetaModel>  metaList = new ArrayList<MetaModel>();
				for(MetaModel mrm: match.matchMeta)
					metaList.add(new MetaModel(mrm));
				this.matchMeta = metaList;
			}
		}
	}

	public MatchModel(){

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy, so home, away, matchIncident, round and additionalInfo
		// stay shared with this match; only the fields below are replaced.
		MatchModel klon = (MatchModel)super.clone();

		if(matchResult!=null){
			// Each list field is replaced with the first element of what CopyArray returns for the
			// shallow-copied list.
			klon.matchResult = (new CopyArray<MatchResultModel>()).copyElementsOfArray(klon.matchResult).get(0);
		}
		if(venue!=null){
			klon.venue = (VenueModel) klon.venue.clone();
		}
		if(referee!=null){
			klon.referee = (SportPersonModel) klon.referee.clone();
		}
		if(rating!=null){
			klon.rating = (new CopyArray<RatingModel>()).copyElementsOfArray(klon.rating).get(0);
		}
		if(matchEvent!=null){
			klon.matchEvent = (new CopyArray<MatchEventModel>()).copyElementsOfArray(klon.matchEvent).get(0);
		}
		if(winnerPerson!=null){
			klon.winnerPerson = (SportPersonModel) klon.winnerPerson.clone();
		}
		if(winnerTeam!=null){
			// winnerTeam is non-null here, so getWinnerTeam on the clone just returns that field.
			klon.winnerTeam = (SportTeamModel) klon.getWinnerTeam().clone();
		}
		if(matchStatus!=null){
			klon.matchStatus = (MatchSectionModel) klon.matchStatus.clone();
		}
		if(matchMeta!=null){
			klon.matchMeta = (new CopyArray<MetaModel>()).copyElementsOfArray(klon.matchMeta).get(0);
		}
		return klon;
	}

	public MatchType getMatchType() {
		// Refreshes matchDateTime from the strings before the null check below. A match whose date
		// has never parsed is treated as past.
		setMatchDateTime();
		Date now = null;

		// Stays LIVE whenever no branch below decides otherwise, for example when the kickoff time
		// equals now exactly.
		MatchType matchType = MatchType.LIVE_MATCH_TYPE;

		// A reschedule incident takes precedence over every date comparison.
		if (this.matchIncident != null && this.matchIncident.isRescheudled()) {
			matchType = MatchType.RESCHEDULED_MATCH_TYPE;
		}
		//***check if matchDateTime is present
		else if (this.matchDateTime == null) {
			matchType = MatchType.PAST_MATCH_TYPE;
		}
		else {

			now = ContentAPI.getInstance(null).getCurrentDate();

			// In fake mode only the clock decides: before kickoff is FUTURE and after it is LIVE,
			// and the finished state is ignored.
			if(ContentAPI.getInstance(null).getUseFake()){
				if (now.before(this.getMatchDateTime())) {
					matchType = MatchType.FUTURE_MATCH_TYPE;
				}
				else if(now.after(this.getMatchDateTime())){
					matchType = MatchType.LIVE_MATCH_TYPE;
				}
			}
			else{
				// Only this branch falls back to the device clock when ContentAPI has no current
				// date.
				if(now == null)
					now = new Date();

				//***check if game is in the future or already over
				if (now.before(this.getMatchDateTime()) && (this.finished.equals(ThreeState.NO) || this.finished.equals(ThreeState.FALSE))) {
					matchType = MatchType.FUTURE_MATCH_TYPE;
				}
				else if (now.after(this.getMatchDateTime()) && this.finished.equals(ThreeState.YES)) {
					matchType = MatchType.PAST_MATCH_TYPE;
				}
			}
		}

		return matchType;
	}

	/***
	 * return endscore depending on the game type
	 */
	public String getEndScore() {
		return getEndScore(true);
	}
	/**
	 *	return endscore depending on game type.
	 */
	public String getEndScore(boolean replaceDateWithTime) {
		String endScore = "";

		MatchType matchType = this.getMatchType();

		// PAST and every other non-future type, including RESCHEDULED, show the summed score from
		// getLastScore.
		if (matchType == MatchType.PAST_MATCH_TYPE) {
			endScore = this.getLastScore();
		}
		else if (matchType == MatchType.FUTURE_MATCH_TYPE) {
			if (replaceDateWithTime){
				endScore = this.getFutureDate();
			}
			else{
				endScore = "-:-";
			}
		} else {
			endScore = this.getLastScore();
		}
		return endScore;
	}

	/**
	 * Builds a separate teaser match. Date, time and finished are copied so that its getMatchType
	 * follows the same timing, but it has no matchIncident and so is never rescheduled.
	 */
	public MatchModel getConferenceMatch(String prefix) {
		MatchModel conferenceMatch = new MatchModel();

		conferenceMatch.bottomTitle = "DIE KONFERENZ";
		conferenceMatch.matchDate = matchDate;
		conferenceMatch.matchTime = matchTime;
		conferenceMatch.finished = finished;
		// Prefix, two spaces, then "LIVE" or nothing; for prefix "X" this gives "X  LIVE" or "X  "
		// with trailing spaces.
		conferenceMatch.topTitle = prefix + "  " + (conferenceMatch.getMatchType() == MatchType.LIVE_MATCH_TYPE ? "LIVE" : "");
		// A random int, which may be negative and is not checked against other ids.
		conferenceMatch.id = new Random().nextInt();
		conferenceMatch.type = "audioTeaser";
		conferenceMatch.setLiveStatus("none");

		final MetaModel matchMetaModel = new MetaModel();

		// Content comes from this match's first meta entry and is "" when that entry is not a
		// conference URL.
		matchMetaModel.setContent(getConferenceUrl());
		matchMetaModel.setKind("sport1.fm-conference-url");

		// Double-brace initialisation creates an anonymous ArrayList subclass, which holds a
		// reference to this enclosing MatchModel.
		conferenceMatch.matchMeta = new ArrayList<MetaModel>() {{
			add(matchMetaModel);
		}};

		return conferenceMatch;
	}

	/***
	 *
	 * getSingleStreamHQ()
	 *
	 * returns String of HQ stream
	 *
	 */


	public String getSingleStreamHQ(){
		if(this.matchMeta!=null) {
			for (MetaModel mm : this.matchMeta) {
				// Returns the first meta entry whose kind is the single-stream URL kind; later
				// entries of the same kind are ignored.
				if (mm.getKind().equals("sport1.fm-single-url")) {
					return mm.getContent();
				}
			}
		}

		return null;
	}

	/***
	 *
	 * getSingleStreamLQ()
	 *
	 * returns the LQ URL of an match
	 *
	 ***/
	public String getSingleStreamLQ(){
		String fallBackStream = this.getSingleStreamHQ();

		if(fallBackStream!=null){
			// Drops the last four characters and appends "_low.pls", so ".../a.pls" becomes
			// ".../a_low.pls"; a URL shorter than four characters makes substring throw.
			fallBackStream = fallBackStream.substring(0,fallBackStream.length()-4) + "_low.pls";
		}
		return fallBackStream;
	}

	/**
	 * Returns "" rather than null when there is no conference URL; hasConferenceGames relies on
	 * that.
	 */
	public String getConferenceUrl() {
		String conferenceUrl = "";


		if (matchMeta == null || matchMeta.isEmpty()) {
			return conferenceUrl;
		}

		//first element is conference url
		MetaModel mm = matchMeta.get(0);

		// Only index 0 is inspected, so a conference entry at any later position is not found.
		if (mm != null && mm.getKind().equals("sport1.fm-conference-url")) {
			conferenceUrl = mm.getContent();
		}

		return conferenceUrl;

	}

	public BaseModel getCastedObject() {
		// Teasers built by getConferenceMatch and getTeamRadio carry this type and are wrapped
		// here.
		if (type != null && type.equals("audioTeaser")) {
			return new AudioTeaserModel(this);
		}

		return this;
	}

	public void updateLabels() {
		// Runs only while topTitle is empty, and then also overwrites bottomTitle; a missing team
		// gives an empty title.
		if (topTitle == null || topTitle.equals("")) {
			topTitle = (home != null ? home.name : "");
			bottomTitle = (away != null ? away.name : "");
		}
	}

	public void setMatchDateTime() {
		try {
			String dateString;
			// A null or "unknown" time becomes midnight, so a date-only match still parses.
			String adjustedMatchTime = (matchTime != null) && !matchTime.equals("unknown") ? matchTime : "00:00";
			dateString = matchDate + " " + adjustedMatchTime;


			// A null matchDate yields the text "null ..." and fails to parse; the exception is
			// logged and the old matchDateTime is kept.
			matchDateTime = dateFormatter.parse(dateString);
		}
		catch (ParseException e) {
			Log.e(LOG_TAG, "matchDateTime() : " + e.getMessage());
		}
	}

	/**
	 * Re-parses on every call, so changes to matchDate or matchTime are picked up without any
	 * explicit refresh.
	 */
	public Date getMatchDateTime() {
		setMatchDateTime();
		return matchDateTime;
	}

	public String getFutureDate() {

		Calendar matchDate = Calendar.getInstance();
		// Calendar.setTime throws on a null date, so the match date must parse before this is
		// called.
		matchDate.setTime(getMatchDateTime());

		// The weekday is upper-cased and any dots are removed, giving a short label for future
		// matches.
		return futureDateFormatter.format((matchDate.getTime())).toUpperCase().replaceAll("\\.", "");
	}

	public String getLastScore() {
		String lastScore = "";
		int sumHome = 0;
		int sumAway = 0;

		if (matchResult != null) {
			for (MatchResultModel matchResultModel : matchResult) {
				// Only entries with result code "0" or "21" are summed per side. An entry whose
				// place includes both sides counts for both, and a non-numeric result makes
				// parseInt throw.
				if (matchResultModel.matchResultAt.equals("0") ||
						matchResultModel.matchResultAt.equals("21")) {

					if (matchResultModel.place.contains(PlaceType.HOME)) {
						sumHome = sumHome + Integer.parseInt(matchResultModel.matchResult);

					}

					if (matchResultModel.place.contains(PlaceType.AWAY)) {
						sumAway = sumAway + Integer.parseInt(matchResultModel.matchResult);
					}


					// Example: home and away "0" entries of 1 each plus "21" entries of 4 and 3
					// give "5:4 n.E.". The suffix is added whenever any "21" entry exists.
					if (matchResultModel.matchResultAt.equals("21")) {
						lastScore = " n.E.";
					}
				}
			}
		}

		lastScore = sumHome + ":" + sumAway + lastScore;
		return lastScore;
	}

	public String getHalfTimeScore() {
		String halfScore = "0:0";
		String resHome = "0";
		String resAway = "0";

		if (matchResult != null) {
			for (MatchResultModel matchResultModel : matchResult) {
				// Looks at result code "1" only; if several entries match one side, the last one
				// wins, and a missing side stays "0".
				if (matchResultModel.matchResultAt.equals("1")) {

					if (matchResultModel.place.contains(PlaceType.HOME)) {
						resHome = matchResultModel.matchResult;

					}

					if (matchResultModel.place.contains(PlaceType.AWAY)) {
						resAway = matchResultModel.matchResult;
					}
				}
			}
		}

		halfScore = resHome + ":" + resAway;
		return halfScore;
	}

	public void addToAdditionalInfoForKey(String key,String value){
		if(additionalInfo==null)
			additionalInfo = new HashMap<String,String>();

		// A repeated key replaces the earlier value.
		additionalInfo.put(key,value);
	}

	public ArrayList<MatchModel> getTeamRadios()
	{
		ArrayList<MatchModel> teamRadios = null;
		MatchType matchType = this.getMatchType();

		// Returns null for past matches. Otherwise it returns a list, empty when there is no
		// matching meta, with one teaser per team-radio meta entry in meta order.
		if(matchType!= MatchType.PAST_MATCH_TYPE)
		{
			teamRadios = new ArrayList<MatchModel>();

			if (this.matchMeta!=null)
			{
				for (MetaModel mm: this.matchMeta)
				{
					if (mm.getKind().equals("team-radio-1"))
					{
						teamRadios.add((this.getTeamRadio(1, mm.getContent())));
					}
					if (mm.getKind().equals("team-radio-2"))
					{
						teamRadios.add((this.getTeamRadio(2, mm.getContent())));
					}
				}
			}
		}

		return teamRadios;

	}

	public MatchModel getTeamRadio(int side, String radioUrl)
	{
		// Starts from a copy of this match and then overrides the display and stream fields below.
		MatchModel teamRadio = new MatchModel(this);

		String live = "";

		// The copy has no matchIncident, so only the clock and finished state decide whether
		// "LIVE" is added.
		if (teamRadio.getMatchType() == MatchType.LIVE_MATCH_TYPE)
		{
			live = "LIVE";
		}

		// For a side other than 1 or 2, topTitle and id keep the copied values, but the bottom
		// title and logo below still use the away team.
		switch (side)
		{
			case 1:
				teamRadio.topTitle = this.home.name + " " + live;
				teamRadio.id = this.home.id;
				break;
			case 2:
				teamRadio.topTitle = this.away.name + " " + live;
				teamRadio.id = this.away.id;
				break;
		}

		teamRadio.bottomTitle = this.getBottomTitleRadio(side == 1 ? this.home : this.away);
		teamRadio.matchDate = this.matchDate;
		teamRadio.matchTime = this.matchTime;
		teamRadio.finished = this.finished;
		teamRadio.type = "audioTeaser";
		teamRadio.setLiveStatus("none");

		final MetaModel matchMetaModel = new MetaModel();

		matchMetaModel.setContent(radioUrl);
		matchMetaModel.setKind("sport1.fm-conference-url");

		// The single meta entry uses the conference-URL kind, so getConferenceUrl on the teaser
		// returns radioUrl.
		teamRadio.matchMeta = new ArrayList<MetaModel>() {{
			add(matchMetaModel);
		}};

		teamRadio.addToAdditionalInfoForKey("image",side==1?home.getLogo():away.getLogo());

		return teamRadio;
	}

	private String getBottomTitleRadio(SportTeamModel st)
	{
		// The listed team ids get fixed labels; every other team gets its shortname followed by "
		// Radio".
		switch (st.id)
		{
			case 124: return "Arminia Supporters Club";
			case 21: return "05er.fm";
			case 209: return "FC Bayern Webradio";
			case 258: return "BVB Netradio";
			case 1852: return "Lilienradio";
			case 26980: return "Bullenfunk";
			case 1322: return "Zebra FM ";
			case 977: return "Hertha FM";
			default: return st.shortname + " Radio";
		}
	}

	public ArrayList<MatchEventModel> getScorersForTeam(SportTeamModel st)
	{
		ArrayList<MatchEventModel> result = null;

		// A null team gives null, whereas the int overload always returns a list.
		if(st != null)
			result = helperGetScorers(st.id);

		return result;

	}
	public ArrayList<MatchEventModel> getScorersForTeam(int teamId)
	{
		return helperGetScorers(teamId);
	}

	private ArrayList<MatchEventModel> helperGetScorers(int teamId)
	{
		ArrayList<MatchEventModel> result = new ArrayList<MatchEventModel>();

		// matchEvent must be non-null. Events with a null team or kind are skipped.
		for (MatchEventModel mem: this.matchEvent)
		{
			// A normal goal counts for the scorer's team and an own goal counts for the opponent;
			// for example, an own goal by team 5 appears in the list for team 7.
			if (mem.getAction().equals(GOAL) &&
				(mem.getTeam()!=null && mem.getKind()!=null) &&
				((mem.getTeam().id == teamId && !mem.getKind().equals(OWN_GOAL)) || (mem.getTeam().id != teamId && mem.getKind().equals(OWN_GOAL))))
			{
				result.add(mem);
			}
		}

		return result;
	}

	private static final String GOAL = "goal";
	private static final String OWN_GOAL = "own-goal";

	public ArrayList<MatchEventModel> getEvents(int personId)
	{
		ArrayList<MatchEventModel> result = new ArrayList<MatchEventModel>();

		// Collects every event of the given person in event order; matchEvent must be non-null.
		for (MatchEventModel mem: this.matchEvent)
		{
			if (mem.personId == personId )
			{
				result.add(mem);
			}
		}

		return result;
	}

	public SportTeamModel getWinnerTeam()
	{
		SportTeamModel winner = null;

		if (this.winnerTeam != null)
		{
			winner = this.winnerTeam;
		}
		else
			if (this.home!=null && this.winnerTeamId == this.home.id)
			{
				// Stores the matched team in winnerTeam, so later calls return it even if
				// winnerTeamId changes.
				winner = this.winnerTeam = this.home;
			}
			else
				if (this.away!=null && this.winnerTeamId == this.away.id)
				{
					winner = this.winnerTeam = this.away;
				}
				else
				{
					// A null or empty matchResult gives no winner.
					// getScore returns -1 for a side with no END entry, so if both sides lack one,
					// the result is a draw (null). If only one side lacks it, the other side wins.
					if (this.matchResult != null && this.matchResult.size()>0)
					{
						// Example: home END 2 and away END missing (-1) gives the home team. This
						// derived result is not stored in winnerTeam.
						int homePoints = getScore(PlaceType.HOME);
						int awayPoints = getScore(PlaceType.AWAY);

						if (homePoints== awayPoints)
						{
							winner = null;
						}
						else
						{
							winner = homePoints>awayPoints?this.home:this.away;
						}
					}
				}

		return winner;
	}

	public List<String> getAdInfo(String match_position){
		// A null banner gives null, while a banner with no match gives an empty list.
		if (this.banner==null)
			return null;

		List<String> result = new ArrayList<String>();

		// match_position is placed into the regex unescaped. With position "top", a banner holding
		// "android_top:320,50" yields ["320", "50"], and each further match appends another width
		// and height pair.
		Pattern pat = Pattern.compile("android_" + match_position + ":([0-9]+),([0-9]+)");
		Matcher mat = pat.matcher(this.banner);

		while (mat.find()) {
			result.add(mat.group(1)); // width
			result.add(mat.group(2)); // height
		}

		return result;
	}

	public String getMatchResultAt(String matchResultAt, boolean home) {
		String result = "";
		PlaceType place = home ? PlaceType.HOME : PlaceType.AWAY;
		// Returns the first entry matching the code case-insensitively and the side, or "" if none
		// matches; matchResult must be non-null.
		for (MatchResultModel mrm: this.matchResult) {
			if ( (mrm.matchResultAt.equalsIgnoreCase(matchResultAt)) && (mrm.place.contains(place)) ) {
				result = mrm.matchResult;
				break;
			}
		}
		return result;
	}

	public boolean hasDetail() {
		// liveStatus must be set, because equals is called on it.
		return (liveStatus.equals(LiveStatusType.DATA) || liveStatus.equals(LiveStatusType.FULL));
	}

	public ArrayList<TabType> getTabs(CompetitionModel cmod) {
		ArrayList<TabType> result = new ArrayList<TabType>();

		// The first matching branch wins, so the more specific DATA and FULL cases must stay ahead
		// of their general forms. Any status not listed, or RESULT without a live table, gives an
		// empty list.
		if(this.liveStatus==LiveStatusType.RESULT && cmod.getHasLiveTable()){
			result.add(TabType.TAB_TABLE);
		}
		else if(this.liveStatus==LiveStatusType.GOALS){
			result.add(TabType.TAB_EVENTS);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
		}
		else if(this.liveStatus==LiveStatusType.DATA && this.finished== ThreeState.NO && cmod.getSportId()==1){
			result.add(TabType.TAB_APN);
			result.add(TabType.TAB_EVENTS);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
			result.add(TabType.TAB_STATS);
		}
		else if(this.liveStatus==LiveStatusType.DATA){
			result.add(TabType.TAB_EVENTS);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
			result.add(TabType.TAB_STATS);
		}
		else if(this.liveStatus==LiveStatusType.FULL && finished== ThreeState.NO && cmod.getSportId()==1){
			result.add(TabType.TAB_LINEUP);
			result.add(TabType.TAB_APN);
			result.add(TabType.TAB_EVENTS);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
			result.add(TabType.TAB_STATS);
		}
		else if(this.liveStatus==LiveStatusType.FULL && cmod.getSportId()==1){
			result.add(TabType.TAB_EVENTS);
			if(cmod.getSportType().getId() != 40)
				result.add(TabType.TAB_LINEUP);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
			result.add(TabType.TAB_STATS);
		}
		else if(this.liveStatus==LiveStatusType.FULL){
			result.add(TabType.TAB_EVENTS);
			if(cmod.getHasLiveTable())
				result.add(TabType.TAB_TABLE);
			if(cmod.getSportId() != 40)
				result.add(TabType.TAB_STATS);
		}
		return result;
	}

	public String getGameTeams() {
		// Gives "Home-Away" only when both teams and both names exist, otherwise topTitle.
		return (this.home!=null&& this.home.name!=null && this.away != null && this.away.name!=null) ? this.home.name+"-"+this.away.name: this.topTitle;
	}


	public boolean isFuture() {
		// Compares against the device clock, not ContentAPI's current date as getMatchType does; a
		// match date that has never parsed makes compareTo throw.
		boolean isFuture = this.getMatchDateTime().compareTo(new Date(System.currentTimeMillis())) > 0;
		return isFuture;
	}

	public ActiveStateType getActiveState() {
		ActiveStateType stt = ActiveStateType.UPCOMING_GAME;
		// YES means expired and FALSE canceled. NO before kickoff, and any other value, stay
		// UPCOMING.
		if (this.finished.equals(ThreeState.YES)) {
			stt = ActiveStateType.EXPIRED_GAME;
		}
		else if (this.finished.equals(ThreeState.FALSE)) {
			stt = ActiveStateType.CANCELED_GAME;
		}
		else if (this.finished.equals(ThreeState.NO) && !this.isFuture()) {
			stt = ActiveStateType.ACTIVE_GAME;
		}
		return stt;
	}

	public Integer hasEvents() {
		return 0;
	}

	/**
	 * reasons for cancelation
	 */
	public String getCancelReason() {
		return "CR";
	}

	/**
	 * Counts the sets won by each side; sets with fewer than six points in total are not counted.
	 */
	public int[] getTennisSetScores() {
		// Reads periods PART_1 to PART_4 and OVERTIME with the NONE_HOME and NONE_AWAY places.
		int[] resultSets = new int[]{0,0};
		int[] homeSets = new int[] {
				getScore(PlaceType.NONE_HOME, MatchResultAtType.PART_1),
				getScore(PlaceType.NONE_HOME, MatchResultAtType.PART_2),
				getScore(PlaceType.NONE_HOME, MatchResultAtType.PART_3),
				getScore(PlaceType.NONE_HOME, MatchResultAtType.PART_4),
				getScore(PlaceType.NONE_HOME, MatchResultAtType.OVERTIME)
		};
		int[] awaySets = new int[] {
				getScore(PlaceType.NONE_AWAY, MatchResultAtType.PART_1),
				getScore(PlaceType.NONE_AWAY, MatchResultAtType.PART_2),
				getScore(PlaceType.NONE_AWAY, MatchResultAtType.PART_3),
				getScore(PlaceType.NONE_AWAY, MatchResultAtType.PART_4),
				getScore(PlaceType.NONE_AWAY, MatchResultAtType.OVERTIME)
		};

		for(int s=0; s<homeSets.length; s++) {
			// A missing period gives -1 on both sides and is skipped. For example, 6-4 counts for
			// home, 3-2 is skipped and 3-3 counts for neither.
			if(homeSets[s]+awaySets[s]>5) {
				if(homeSets[s]>awaySets[s])
					resultSets[0]++;
				else
					if (awaySets[s]>homeSets[s])
						resultSets[1]++;
			}
		}
		return resultSets;
	}

	public Integer getScore(PlaceType placeType, MatchResultAtType matchResultAtType) {
		// Returns the first entry matching the place and code, or -1 when none matches.
		// matchResult must be non-null and the result text must be numeric.
		for (MatchResultModel matchResultModel : matchResult) {
			if(matchResultModel.place.contains(placeType) && matchResultModel.matchResultAt.equals(matchResultAtType.getValue()))
				return Integer.valueOf(matchResultModel.matchResult);
		}
		return -1;
	}

	public Integer getScore(PlaceType placeType) {
		return getScore(placeType, MatchResultAtType.END);
	}

	public Integer getScoreHalf(PlaceType placeType) {
		return getScore(placeType, MatchResultAtType.PART_1);
	}

	public Integer getScoreSum(PlaceType placeType, List<MatchResultAtType> matchResultAtTypes) {
		int sum = 0;
		for (MatchResultModel matchResultModel : matchResult) {
			if(matchResultModel.place.contains(placeType)) {
				for(MatchResultAtType matchResultAtType : matchResultAtTypes) {
					// An entry is added once for each matching type in the list, so a duplicated
					// type counts twice. Types with no entry add 0 rather than -1.
					sum += matchResultModel.matchResultAt.equals(matchResultAtType.getValue()) ? Integer.valueOf(matchResultModel.matchResult) : 0;
				}
			}
		}
		return sum;
	}

	public Integer getScoreSumUntil(PlaceType placeType, MatchResultAtType matchResultAtType) {
		List<MatchResultAtType> typesUpTo = new ArrayList<MatchResultAtType>();
		// END is the sum of PART_1 to PART_5, not the END entry itself. Any type without a case
		// here, such as OVERTIME, gives an empty list and so a sum of 0.
		switch(matchResultAtType) {
			case PART_1:
				typesUpTo.add(MatchResultAtType.PART_1);
				break;
			case PART_2:
				typesUpTo.add(MatchResultAtType.PART_1);
				typesUpTo.add(MatchResultAtType.PART_2);
				break;
			case PART_3:
				typesUpTo.add(MatchResultAtType.PART_1);
				typesUpTo.add(MatchResultAtType.PART_2);
				typesUpTo.add(MatchResultAtType.PART_3);
				break;
			case PART_4:
				typesUpTo.add(MatchResultAtType.PART_1);
				typesUpTo.add(MatchResultAtType.PART_2);
				typesUpTo.add(MatchResultAtType.PART_3);
				typesUpTo.add(MatchResultAtType.PART_4);
				break;
			case PART_5:
				typesUpTo.add(MatchResultAtType.PART_1);
				typesUpTo.add(MatchResultAtType.PART_2);
				typesUpTo.add(MatchResultAtType.PART_3);
				typesUpTo.add(MatchResultAtType.PART_4);
				typesUpTo.add(MatchResultAtType.PART_5);
				break;
			case END:
				typesUpTo.add(MatchResultAtType.PART_1);
				typesUpTo.add(MatchResultAtType.PART_2);
				typesUpTo.add(MatchResultAtType.PART_3);
				typesUpTo.add(MatchResultAtType.PART_4);
				typesUpTo.add(MatchResultAtType.PART_5);
				break;
		}
		return getScoreSum(placeType, typesUpTo);
	}

	public List<Integer> getScores(PlaceType placeType, List<MatchResultAtType> matchResultAtTypes) {
		List<Integer> scores = new ArrayList<Integer>();
		// Values follow the order of matchResult, not the order of the requested types.
		for (MatchResultModel matchResultModel : matchResult) {
			if(matchResultModel.place.contains(placeType)) {
				for(MatchResultAtType matchResultAtType : matchResultAtTypes) {
					if(matchResultModel.matchResultAt.equals(matchResultAtType.getValue()))
						scores.add( Integer.valueOf(matchResultModel.matchResult) );
				}
			}
		}
		return scores;
	}

	public Integer getGameState() {
		return 1;
	}

	public Integer getHomeTeamId() {
		// Null when the team is missing; getLogo turns that null into the text "null".
		return (this.home!=null) ? this.home.id : null;
	}

	public Integer getGuestTeamId() {
		return (this.away!=null) ? this.away.id : null;
	}

	public boolean hasConferenceGames() {
		String conferenceUrl = getConferenceUrl();
		return conferenceUrl != null && conferenceUrl.length() > 0;
	}

	public String getLogo() {
		// Uses the match id, not a team id, with the SQUARE_100 size.
		return String.format("http://emblems.example/gfx/emblem/common/%s/%s.png", ImageSize.SQUARE_100.getSize(), String.valueOf(this.id));
	}

	/**
	 * Get match team logos
	 */
	public String getLogo(String size, PlaceType placeType) {
		// Null if either argument is null. HOME uses the home team id and every other place uses
		// the away team id.
		return (size==null || placeType==null) ? null : (PlaceType.HOME.equals(placeType) ? String.format("http://assets.example/assets/team/icon/%s/%s.png", size, String.valueOf(getHomeTeamId())) : String.format("http://assets.example/assets/team/icon/%s/%s.png", size, String.valueOf(getGuestTeamId())) );
	}
	
}
