/*
 * Models a season of a competition: JSON-mapped metadata plus a list of RoundModel rounds that
 * most methods walk or edit in place. Several methods assume at least one round and look only at
 * round 0: getFirstMatch, getFirstMatchDate, addEpgMatches and addMatchesForAnotherSeason.
 * updateCompetition, addEpgMatches and replaceMatchesForRound rewrite a round's match list after
 * the season is loaded. getFlatMatches, getFlatRounds and getFlatMatchDays turn the nested rounds
 * into flat lists for display. getFlatRounds uses the private rank-colour helpers, and
 * getFlatMatchDays uses the private matchday helpers at the end.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.beans.DabisModel;
import de.meltera.mobile.contentapi.constants.SportType;
import de.meltera.mobile.contentapi.toolbox.CopyArray;
import de.meltera.mobile.contentapi.toolbox.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SeasonModel extends BaseModel {
	
	private final static String TAG = "SeasonModel";
	
	public enum SeasonType {
		PAST(0), NOW(1), FUTURE(2);
		private int value;
		
		private SeasonType(int value) {
			this.value = value;
		}
	}
	
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "current_round_id")
    public int currentRoundId;

    @JSONField(name = "competition")
    public CompetitionModel competition;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "competition_id")
    public String competitionId;

    @JSONField(name = "start")
    public Date start;

    @JSONField(name = "end")
    public Date end;

    @JSONField(name = "round")
    public ArrayList<RoundModel> round;

    @JSONField(name = "current_date")
    public Date currentDate;

    @JSONField(name = "current_group_matchday")
    public int currentGroupMatchday;

    @JSONField(name = "kind")
    public String kind;

    @JSONField(name = "topic_order")
    public int topicOrder;

    @JSONField(name = "logo")
    public String logo;

    /**
     * fastjson calls this setter for "has_tables"; the raw string is turned into the boolean
     * hasTables by Utils.getBoolean. show_date and show_sport below work the same way.
     */
    @JSONField(name = "has_tables")
    public void setHasTables(String str) {
    	this.hasTables = Utils.getBoolean(str);
	}
   
    @JSONField(name = "show_date")
    public void setShowDate(String str) {
    	this.showDate = Utils.getBoolean(str);
	}     

    @JSONField(name = "show_sport")
    public void setShowSport(String str) {
    	this.showSport = Utils.getBoolean(str);
	}    
  
    @JSONField(name = "competition_label")
    public String competitionLabel;

    @JSONField(name = "competition_label_suffix")
    public String competitionLabelSuffix;

    public boolean hasTables;
    public boolean showDate;
    public boolean showSport;

    @JSONField(name = "was_separated_by_day")
    public boolean wasSeparatedByDay;

    @JSONField(name = "current_match_day")
    public String currentMatchDay;

    public SeasonType seasonType;
    
	public SeasonModel() {}

    /**
     * Rounds are deep-copied through RoundModel's copy constructor. The logo is taken from
     * data.getLogo(), which also writes the rebuilt URL back into the source. The copy therefore
     * gets "" when competitionId is null, and never a logo that was only set through setLogo. The
     * competition, currentDate, topicOrder, wasSeparatedByDay and competitionLabelSuffix fields
     * are not copied.
     */
    public SeasonModel(SeasonModel data) {
        if (data != null) {
            this.competitionId = data.competitionId;
            this.seasonType = data.seasonType;

            this.id = data.id;
            this.name = data.name;
            this.currentRoundId = data.currentRoundId;
            this.currentGroupMatchday = data.currentGroupMatchday;
            this.start = data.start;
            this.end = data.end;

            if (data.round != null) {
                ArrayList<RoundModel> tempRounds = new ArrayList<RoundModel>();
                for (RoundModel roundModel : data.round) {
                    tempRounds.add(new RoundModel(roundModel));
                }
                this.round = tempRounds;
            }

            this.hasTables = data.hasTables;
            this.showDate = data.showDate;
            this.showSport = data.showSport;
            this.kind = data.kind;

            // getLogo derives the logo url from the competition id
            this.logo = data.getLogo();
            this.competitionLabel = data.getCompetitionLabel();
            this.currentMatchDay = data.getCurrentMatchDay();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Only the round list is replaced, via CopyArray; every other reference field stays shared
        // with the original.
        SeasonModel tbmcCopy = (SeasonModel) super.clone();

        if (round != null)
            tbmcCopy.round = new CopyArray<RoundModel>().copyElementsOfArray(tbmcCopy.round).get(0);

        return tbmcCopy;
    }

    /**
     * Ignores this instance and returns a new season that holds the caller's round list by
     * reference.
     */
    public SeasonModel initWithRound(ArrayList<RoundModel> round)
    {
        SeasonModel season = new SeasonModel();
        season.round = round;
        return season;
    }

    public String getFirstMatchDate() {
        // Throws if round is null or empty. It returns the first match's matchDate string of round
        // 0, or "" when that round has no matches.
        RoundModel firstRound = this.round.get(0);

        return firstRound != null && firstRound.match != null && firstRound.match.size() > 0
        		? firstRound.match.get(0).matchDate
        		: "";
    }
    
    public Date getFirstMatchDateTime() {
        MatchModel firstMatch = getFirstMatch();
        return firstMatch != null ? firstMatch.getMatchDateTime() : null;
    }
    
    /**
     * Builds the URL by replacing "%s" with competitionId and stores it in logo before returning
     * it. For example, id "12" ends in "/50x50/12.png". With a null id it returns "" and leaves
     * the field untouched.
     */
    public String getLogo() {
        if (this.competitionId == null) {
            return "";
        }
        this.logo = "http://media.example/gfx/competition/png/normal/50x50/%s.png".replace("%s", this.competitionId);
    	return this.logo;
    }
    
    public void setLogo(String logo) {
    	this.logo = logo;
    }
    
    /**
     * currentDate is taken before the match lists are rebuilt, so it reflects round 0's first
     * match as loaded. A null competitionId becomes the string "null" through String.valueOf.
     */
    public void updateCompetition(String name, Integer competitionId, String currentMatchDay) {
	    this.competitionLabel = name;
	    this.competitionId = String.valueOf(competitionId);
	    this.currentDate = getFirstMatchDateTime();

	    Log.d(TAG, "updateCompetition called, name: " + name + ", competitionId: " + competitionId +
	        ", currentMatchDay: " + currentMatchDay);

        // currentMatchDay must not be null, or equals throws. A non-empty value without a dot gets
        // ". " appended: "5" becomes "5. ", while "5." and "" stay as they are.
        this.currentMatchDay = currentMatchDay;
	    if (!(this.currentMatchDay.equals("")) && !this.currentMatchDay.contains(".")) {
	        this.currentMatchDay = this.currentMatchDay + ". ";
	    }

	    // Every match gets updateLabels(), and its team radios are inserted right after it. For
	    // example, A with radios r1 and r2, followed by B, gives A, r1, r2, B. A round's list is
	    // replaced only if some match had radios; otherwise the original list object stays.
	    for (RoundModel round : this.round) {
	      boolean hasRadios = false;
	      ArrayList<MatchModel> matches = new ArrayList<MatchModel>();
	
	      if (round.match != null) {
	        for (MatchModel m : round.match) {
	          m.updateLabels();
	          matches.add(m);
	
	          ArrayList<MatchModel> radios = m.getTeamRadios();
	          if (radios != null && radios.size() > 0) {
	            hasRadios = true;
	            matches.addAll(radios);
	          }
	        }
	      }
	
	      if (hasRadios) round.match = matches;
	    }
    }
    
    /**
     * Overwrites the stored suffix with the first round's name on every call, so
     * setCompetitionLabelSuffix has no lasting effect here; this throws when there are no rounds.
     */
    public String getCompetitionLabelSuffix() {
    	this.competitionLabelSuffix = this.round.get(0).name;
    	return this.competitionLabelSuffix;
    }
    
    public void setCompetitionLabelSuffix(String competitionLabelSuffix) {
    	this.competitionLabelSuffix = competitionLabelSuffix;
    }
    
    public String getCurrentMatchDay() {
    	return this.currentMatchDay;
    }
    
    public void setCurrentMatchDay(String currentMatchDay) {
    	this.currentMatchDay = currentMatchDay;
    }
    
    public String getCompetitionLabel() {
    	return this.competitionLabel;
    }
    
    public void setCompetitionLabel(String competitionLabel) {
    	this.competitionLabel = competitionLabel;
    }
    
    /**
     * The candidate match comes from the first DabisModel for matchDateTime. It is inserted before
     * the first match of round 0 whose start is at or after its own start. It is inserted only if
     * its match type is non-null, and at most once. For example, matches at 15:30 and 18:30 with
     * an EPG match at 17:00 give 15:30, EPG, 18:30. If every match is earlier, it is not added and
     * the list is left unchanged. dabisData must be non-empty, and both round.match and the
     * returned match must be non-null.
     */
    public void addEpgMatches(ArrayList<DabisModel> dabisData, Date matchDateTime) {
        boolean hasDabisMatch = false;
        RoundModel round = this.round.get(0);
        MatchModel epgMatch = dabisData.get(0).getMatch(matchDateTime);
        if (round != null) {
            ArrayList<MatchModel> matches = new ArrayList<MatchModel>();

            for (MatchModel match : round.match) {
                int result = match.getMatchDateTime().compareTo(epgMatch.getMatchDateTime());
                if (result > 0) {
                	if (epgMatch.getMatchType() != null && !hasDabisMatch) {
                		Log.d(TAG, "adding dabis match: " + epgMatch);
                		matches.add(epgMatch);
                		hasDabisMatch = true;
                	}
                }
                else if (result == 0) {
                	if (epgMatch.getMatchType() != null && !hasDabisMatch) {
                		Log.d(TAG, "adding dabis match: " + epgMatch);
                		matches.add(epgMatch);
                		hasDabisMatch = true;
                	}
                		
                }
                matches.add(match);
            }

            Log.d(TAG, "matches: " + matches);
            if (hasDabisMatch) round.match = matches;
        }
    }

    public void updateRoundDates() {
        // Each round's currentDate becomes its first match's start. A round whose match list is
        // empty throws at get(0), while a null list is skipped.
        for (RoundModel round : this.round) {
            if (round.match != null) {
                MatchModel firstMatch = round.match.get(0);
                if (firstMatch != null) {
                    round.currentDate = firstMatch.getMatchDateTime();
                }
            }
        }
    }
    
    /**
     * Any failure is swallowed and turned into null: a null or empty round list, a null first
     * round, or an empty or null match list.
     */
    public MatchModel getFirstMatch() {
    	MatchModel ret = null;
    	
    	try {
			RoundModel r = this.round.get(0);
			if (r != null)
				ret = r.match.get(0);
    	} catch (Exception e) {
    	}
        return ret;
    }

    /**
     * roundNumber is a zero-based index into round. An out-of-range index, or any other exception
     * such as a null round list, is only logged, and the season stays unchanged.
     */
    public void replaceMatchesForRound(int roundNumber, ArrayList<MatchModel> matches) {
        try {
            RoundModel round = this.round.get(roundNumber);
            if (round != null)
                round.match = matches;
        }
        catch (IndexOutOfBoundsException ex) {
        	Log.d(TAG, "replaceMatchesForRound io ex");
        }
        catch (Exception ex) {
        	Log.d(TAG, "replaceMatchesForRound ex");
        }
    }

    /**
     * copies matches in seasonModel in current seasonModel
     */
    public void addMatchesForAnotherSeason(SeasonModel seasonModel) {
        // Skips when this season has no rounds. Otherwise every match of every round of
        // seasonModel is appended to round 0's existing list object in place, so that list must be
        // non-null, as must seasonModel.round and each of its match lists.
        if (this.round != null && this.round.size() > 0) {
            RoundModel seasonRound = this.round.get(0);
            if (seasonRound != null) {
                ArrayList<MatchModel> matches = seasonRound.match;
                for(RoundModel roundModel : seasonModel.round) {
                    matches.addAll(roundModel.match);
                }
                seasonRound.match = matches;
            }
        }
    }

    /**
     * Flattens matches in round order and stamps each one with the given competition and
     * sportType. The matches are the same objects held by the rounds, so the stamps are visible
     * through the season as well.
     */
    public ArrayList<MatchModel> getFlatMatches(CompetitionModel competition, SportType sportType) {
        ArrayList<MatchModel> matches = new ArrayList<MatchModel>();

        if (this.round != null && this.round.size() > 0) {
            for (RoundModel round : this.round) {
                if (round.match != null && round.match.size() > 0) {
                    for (MatchModel match : round.match) {
                        match.competition = competition;
                        match.sportType = sportType;
                        matches.add(match);
                    }
                }
            }
        }

        return matches;
    }

    /**
     * Same flattening as above, but without altering the matches; the result is always a new list,
     * empty when there are no rounds.
     */
    public ArrayList<MatchModel> getFlatMatches() {
        ArrayList<MatchModel> matches = new ArrayList<MatchModel>();

        if (this.round != null && this.round.size() > 0) {
            for (RoundModel round : this.round) {
                if (round.match != null && round.match.size() > 0) {
                    matches.addAll(round.match);
                }
            }
        }

        return matches;
    }
    
    /**
     * Reads no season state; it returns a new CompetitionModel carrying only the given id and
     * sport id.
     */
    public  CompetitionModel getVirtualCompetition(int competitionId, int sportId) {
    	CompetitionModel competition = new CompetitionModel();
    	competition.id = competitionId;
    	competition.sportId = sportId;
    	return competition;
    }

    /**
     * Builds the list as each round followed by its standing rows, with background and text
     * colours set from that round's markers. After all rounds, the markers are appended once per
     * distinct colour, keeping the first marker seen for each colour. Every round's standing must
     * be non-null, or the inner loop throws.
     */
    public ArrayList<BaseModel> getFlatRounds() {
        ArrayList<BaseModel> flatRounds = new ArrayList<BaseModel>();

        ArrayList<BaseModel> roundMarkers = new ArrayList<BaseModel>();
        HashSet<String> roundColor = new HashSet<String>();
        if (this.round != null && this.round.size() > 0) {
            for (RoundModel round : this.round) {
                flatRounds.add(round);
                for (StatsModel stats : round.standing) {
                    stats.color = getHightlightColorForTablePositionBackground(stats.rank, round.roundMarker);
                    stats.textcolor = getHightlightColorForTablePositionForeground(stats.rank, round.roundMarker);
                    flatRounds.add(stats);
                }

                if (round.roundMarker != null) {
                    for (RoundMarkerModel roundMarker : round.roundMarker) {
                        if (!roundColor.contains(roundMarker.getColor())) {
                            roundMarkers.add(roundMarker);
                            roundColor.add(roundMarker.getColor());
                        }
                    }
                }
            }
        }

        flatRounds.addAll(roundMarkers);

        Collections.frequency(flatRounds, RoundModel.class);

        return flatRounds;
    }

    /**
     * A season with exactly one round is treated as a league, and only that round's extended
     * matchdays are added. Otherwise rounds are bucketed by roundOrder, which is 1-based, into
     * index roundOrder-1 and emitted from the highest order down. For example, orders 1, 2, 2 put
     * both order-2 rounds first, in their original sequence. A round with roundOrder 0 or less
     * makes get(-1) throw.
     */
    public ArrayList<BaseModel> getFlatMatchDays() {
        ArrayList<BaseModel> flatMatchDays = new ArrayList<BaseModel>();

        if (this.round != null) {
            boolean isLeague = this.round.size() == 1;
            if (isLeague) {
                addLeagueMatchDays(this.round.get(0), flatMatchDays);
            } else {
                List<List<RoundModel>> order = new ArrayList<List<RoundModel>>();
                for (RoundModel roundModel : this.round) {
                    int roundOrder = (int) roundModel.roundOrder;
                    checkRoundsListSize(order, roundOrder);

                    List<RoundModel> roundGroup = getRoundsByOrderList(order, roundOrder);
                    roundGroup.add(roundModel);
                }
                addMatchDaysReverse(order, flatMatchDays);
            }
        }

        return flatMatchDays;
    }

    // Rank tables styles //
    ///////////////////////////////////////////////////////////////////////////
    public String getHightlightColorForTablePositionBackground(int rank, ArrayList<RoundMarkerModel> colourIds) {
        if (colourIds != null) {
            for (RoundMarkerModel roundMarkerModel : colourIds) {
                Integer minRank = Integer.valueOf(roundMarkerModel.from);
                Integer maxRank = Integer.valueOf(roundMarkerModel.to);
                if (rank >= minRank && rank <= maxRank) {
                    return roundMarkerModel.getColor();
                }
            }
        }
        return null;
    }

    /**
     * Text colour for a table row: "#ffffff" when the covering marker's colourId is one of those
     * in redColours (1, 3, 4, 8), and "#000000" otherwise. It is also black when no marker covers
     * the rank or the list is null.
     */
    public String getHightlightColorForTablePositionForeground(int rank, ArrayList<RoundMarkerModel> colourIds) {

    	ArrayList<Integer> redColours = new ArrayList<Integer>();
        redColours.add(1);
        redColours.add(3);
        redColours.add(4);
        redColours.add(8);

        if (colourIds != null) {
            for (RoundMarkerModel roundMarkerModel : colourIds) {
                Integer minRank = Integer.valueOf(roundMarkerModel.from);
                Integer maxRank = Integer.valueOf(roundMarkerModel.to);
                if (rank >= minRank && rank <= maxRank) {
                    if (redColours.contains(Integer.valueOf(roundMarkerModel.colourId))) {
                        return "#ffffff";
                    }
                    return "#000000";
                }
            }
        }
        return "#000000";
    }
    ///////////////////////////////////////////////////////////////////////////

    // Matchday //
    ///////////////////////////////////////////////////////////////////////////
    private void addLeagueMatchDays(RoundModel round, ArrayList<BaseModel> matchDays) {
        // Adds nothing when the round has no extended matchdays, so a league round without them
        // contributes an empty list.
        if (round.matchdaysExtended != null && round.matchdaysExtended.size() > 0) {
            matchDays.addAll(round.matchdaysExtended);
        }
    }
    /**
     * Walks buckets from the last index to the first and skips null placeholders. A round without
     * extended matchdays is added itself, so the caller gets a mix of MatchdaysExtendedModel and
     * RoundModel entries.
     */
    private void addMatchDaysReverse(List<List<RoundModel>> order, ArrayList<BaseModel> matchDays) {
        for (int fromEnd = order.size() - 1; fromEnd >= 0; fromEnd--) {
            if (order.get(fromEnd) == null) continue;
            for (RoundModel roundModel : order.get(fromEnd)) {
                if (roundModel.matchdaysExtended != null && roundModel.matchdaysExtended.size() > 0) {
                    matchDays.addAll(roundModel.matchdaysExtended);
                } else {
                    matchDays.add(roundModel);
                }
            }
        }
    }
    private void checkRoundsListSize(List<List<RoundModel>> list, int roundOrder) {
        // Pads with nulls so index roundOrder-1 exists before getRoundsByOrderList reads it. For
        // example, an empty list and order 3 give three null slots.
        while (list.size() < roundOrder) {
            list.add(null);
        }
    }
    private List<RoundModel> getRoundsByOrderList(List<List<RoundModel>> rawList, int roundOrder) {
        List<RoundModel> orderList;
        // Creates the bucket the first time an order is seen and stores it in the outer list, so
        // later rounds with the same order join it.
        if (rawList.get(roundOrder - 1) == null) {
            orderList = new ArrayList<RoundModel>();
            rawList.set(roundOrder - 1, orderList);
        } else {
            orderList = rawList.get(roundOrder - 1);
        }
        return orderList;
    }
    ///////////////////////////////////////////////////////////////////////////
}
