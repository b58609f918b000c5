package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.PlaceType;

public class MatchResultModel extends BaseModel {

    @b(b = "match_result")
    public String matchResult;

    @b(b = "match_result_at")
    public String matchResultAt;

    /**
     * Converts the raw place string to PlaceType. What an unknown or null string becomes is
     * decided by PlaceType.fromValue.
     */
    @b(b = "place")
    public void setPlaceType(String value) {
        this.place = PlaceType.fromValue(value);
    }
    public PlaceType place;

    @b(b = "points")
    public String points;

    @b(b = "rounds")
    public Integer rounds;

    @b(b = "team")
    public SportTeamModel team;

    @b(b = "team_id")
    public Integer teamId;

    @b(b = "person_id")
    public String person_id;

    @b(b = "person")
    public SportPersonModel person;

    @b(b = "comment")
    public String comment;


    public MatchResultModel() {

    }

    /**
     * Copy constructor for MatchResultModel
     *
     * @param matchResultModel
     */
    public MatchResultModel(MatchResultModel matchResultModel) {
        // A null source leaves every field null. Place is taken as the already converted enum, so
        // fromValue does not run again.
        if (matchResultModel != null) {

            this.matchResult = matchResultModel.matchResult;
            this.matchResultAt = matchResultModel.matchResultAt;
            this.place = matchResultModel.place;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
