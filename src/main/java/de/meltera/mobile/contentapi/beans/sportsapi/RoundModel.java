/*
 * Holds one round of a season as a bean whose annotated fields are filled from JSON keys such as
 * "round_order" and "round_marker". The copy constructor builds a new round from another one:
 * scalars are assigned, and each list is rebuilt element by element through the element type's own
 * copy constructor. clone() instead starts from super.clone() and replaces the nested objects and
 * lists through CopyArray. getRoundMarkerForRank maps a table rank onto the marker whose from/to
 * range contains it.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.SportType;
import de.meltera.mobile.contentapi.toolbox.CopyArray;

import java.util.ArrayList;
import java.util.Date;

public class RoundModel extends BaseModel
{
    @JSONField(name = "group")
    public ArrayList<RoundGroupModel> group;

    @JSONField(name = "match")
    public ArrayList<MatchModel> match;
    
    @JSONField(name = "matchdays_extended")
    public ArrayList<MatchdaysExtendedModel> matchdaysExtended;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "round_order")
    public long roundOrder;

    @JSONField(name = "round_marker")
    public ArrayList<RoundMarkerModel> roundMarker;

    @JSONField(name = "round_mode")
    public RoundModeModel roundMode;

    @JSONField(name = "season")
    public SeasonModel season;
        
    @JSONField(name = "season_id")
    public long seasonId;
    
    @JSONField(name = "current_date")
    public Date currentDate;

    @JSONField(name = "current_matchday")
    public long currentMatchday;

    @JSONField(name = "standing")
    public ArrayList<StatsModel> standing;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "table_mode")
    public TableModeModel tableMode;

    @JSONField(name = "group_matchdays_extended")
    public ArrayList<GroupMatchdayExtended> groupMatchDaysExtended;

    public SportType sportType;

	public RoundModel() {}

    /**
     * A null source leaves every field at its default. The standing, season, tableMode-independent
     * groupMatchDaysExtended and sportType fields are not assigned here, so a copy has them null.
     */
    public RoundModel(RoundModel data) {
        if (data != null) {
            this.id = data.id;
            this.seasonId = data.seasonId;
            this.name = data.name;
            this.currentMatchday = data.currentMatchday;
            this.roundOrder = data.roundOrder;
            this.currentDate = data.currentDate;

            if (data.match != null) {
                ArrayList<MatchModel> tempMatches = new ArrayList<MatchModel>();
                for (MatchModel match : data.match)
                    tempMatches.add(new MatchModel(match));
                this.match = tempMatches;
            }

            // Runs even when data.tableMode is null, so the result depends on how TableModeModel's
            // copy constructor treats a null source; roundMode below is handled the same way.
            this.tableMode = new TableModeModel(data.tableMode);

            if (data.matchdaysExtended != null) {
                ArrayList<MatchdaysExtendedModel> tempMatchDaysExtendedModels = new ArrayList<MatchdaysExtendedModel>();
                for (MatchdaysExtendedModel matchdaysExtendedModel : data.matchdaysExtended)
                    tempMatchDaysExtendedModels.add(new MatchdaysExtendedModel(matchdaysExtendedModel));
                this.matchdaysExtended = tempMatchDaysExtendedModels;
            }

            this.roundMode = new RoundModeModel(data.roundMode);

            if (data.roundMarker != null) {
                ArrayList<RoundMarkerModel> tempRoundMarkerModels = new ArrayList<RoundMarkerModel>();
                for (RoundMarkerModel roundMarkerModel : data.roundMarker)
                    tempRoundMarkerModels.add(new RoundMarkerModel(roundMarkerModel));
                this.roundMarker = tempRoundMarkerModels;
            }

            if (data.group != null) {
                ArrayList<RoundGroupModel> tempRoundGroupModels = new ArrayList<RoundGroupModel>();
                for (RoundGroupModel roundGroupModel : data.group)
                    tempRoundGroupModels.add(new RoundGroupModel(roundGroupModel));
                this.group = tempRoundGroupModels;
            }
        }
    }

    /**
     * Ignores this instance and returns a fresh round with only standing set; the list is stored
     * by reference, not copied.
     */
    public RoundModel initWithStandings(ArrayList<StatsModel> standings)
    {
        RoundModel round = new RoundModel();
        round.standing = standings;
        return round;
    }

    /**
     * Like initWithStandings, but only match is set; the caller's list object becomes the round's
     * list.
     */
    public RoundModel initWithMatches(ArrayList<MatchModel> matches)
    {
        RoundModel round = new RoundModel();
        round.match = matches;
        return round;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Each list is handed to CopyArray as the copy's own field (still the reference taken over
        // by super.clone), and element 0 of the result becomes the new list; only non-null fields
        // are replaced.
        RoundModel tbmcCopy = (RoundModel) super.clone();
        if (tableMode != null)
            tbmcCopy.tableMode = (TableModeModel) this.tableMode.clone();

        if (match != null)
            tbmcCopy.match = new CopyArray<MatchModel>().copyElementsOfArray(tbmcCopy.match).get(0);

        if (matchdaysExtended != null)
            tbmcCopy.matchdaysExtended = new CopyArray<MatchdaysExtendedModel>().copyElementsOfArray(tbmcCopy.matchdaysExtended).get(0);

        if (roundMarker != null)
            tbmcCopy.roundMarker = new CopyArray<RoundMarkerModel>().copyElementsOfArray(tbmcCopy.roundMarker).get(0);

        if (standing != null)
            tbmcCopy.standing = new CopyArray<StatsModel>().copyElementsOfArray(tbmcCopy.standing).get(0);

        if (group != null)
            tbmcCopy.group = new CopyArray<RoundGroupModel>().copyElementsOfArray(tbmcCopy.group).get(0);

        return tbmcCopy;
    }

    /**
     * roundMarker must be non-null or the loop throws. Markers with a null from or to are skipped,
     * and from/to go through Integer.valueOf, so a non-numeric value throws. Bounds are inclusive
     * and the first hit wins: with from 1 and to 4, rank 4 returns that marker, rank 5 does not,
     * and no hit gives null.
     */
    public RoundMarkerModel getRoundMarkerForRank(int rank) {
        RoundMarkerModel ret = null;

        for (RoundMarkerModel roundMarkerModel : this.roundMarker) {
            if ((roundMarkerModel.from != null && roundMarkerModel.to != null)) {
                if (rank >= Integer.valueOf(roundMarkerModel.from) && rank <= Integer.valueOf(roundMarkerModel.to)) {
                    ret = roundMarkerModel;
                    break;
                }
            }
        }

    	return ret;
    }
}
