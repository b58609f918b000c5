/*
 * Holds one result entry read from JSON: result strings, place, points, rounds, a comment and the
 * team or person it belongs to. The place arrives as a string and is converted to PlaceType
 * through the annotated setter. The copy constructor assigns every field, so the team and person
 * objects are shared with the source, unlike the copying done in RatingModel.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.PlaceType;

public class MatchResultModel extends BaseModel {

    @JSONField(name = "match_result")
    public String matchResult;

    @JSONField(name = "match_result_at")
    public String matchResultAt;

    /**
     * fastjson calls this setter for the "place" key, so place holds whatever PlaceType.fromValue
     * returns for that text.
     */
    @JSONField(name = "place")
    public void setPlaceType(String value) {
        this.place = PlaceType.fromValue(value);
    }
    public PlaceType place;

    @JSONField(name = "points")
    public String points;

    /**
     * Boxed types let rounds and teamId stay null when their keys are absent.
     */
    @JSONField(name = "rounds")
    public Integer rounds;

    @JSONField(name = "team")
    public SportTeamModel team;

    @JSONField(name = "team_id")
    public Integer teamId;

    @JSONField(name = "person_id")
    public String person_id;

    @JSONField(name = "person")
    public SportPersonModel person;

    @JSONField(name = "comment")
    public String comment;


    public MatchResultModel() {

    }

    /**
     * Copy constructor for MatchResultModel
     *
     * @param matchResultModel
     */
    public MatchResultModel(MatchResultModel matchResultModel) {
        if (matchResultModel != null) {

            this.matchResult = matchResultModel.matchResult;
            this.matchResultAt = matchResultModel.matchResultAt;
            this.place = matchResultModel.place;
            this.points = matchResultModel.points;
            this.rounds = matchResultModel.rounds;
            this.team = matchResultModel.team;
            this.teamId = matchResultModel.teamId;
            this.person_id = matchResultModel.person_id;
            this.person = matchResultModel.person;
            this.comment = matchResultModel.comment;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
