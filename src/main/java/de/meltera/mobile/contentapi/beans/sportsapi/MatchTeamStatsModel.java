package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Home and away stats for one match, with the match held as a MatchSetModel.
 */
public class MatchTeamStatsModel extends BaseModel {

    public MatchTeamStatsModel(){}

    @b(b = "home")
    public StatsModel home;

    @b(b = "away")
    public StatsModel away;

    @b(b = "match")
    public MatchSetModel match;


}
