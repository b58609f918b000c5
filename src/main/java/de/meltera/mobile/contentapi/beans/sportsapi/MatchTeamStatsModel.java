/*
 * Holds the home and away StatsModel and the MatchSetModel of one match, filled by fastjson from
 * the keys home, away and match.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class MatchTeamStatsModel extends BaseModel {

    public MatchTeamStatsModel(){}

    @JSONField(name = "home")
    public StatsModel home;

    @JSONField(name = "away")
    public StatsModel away;

    @JSONField(name = "match")
    public MatchSetModel match;


}
