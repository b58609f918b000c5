/*
 * Holds a season's list of matches together with the section list read from the match_result_at
 * key, both filled by fastjson.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.ArrayList;

public class MatchesBySeasonModel extends BaseModel {

    public MatchesBySeasonModel(){}

    @JSONField(name = "match_result_at")
    public ArrayList<MatchSectionModel> matchResultAt;

    @JSONField(name = "match")
    public ArrayList<MatchModel> match;

}
