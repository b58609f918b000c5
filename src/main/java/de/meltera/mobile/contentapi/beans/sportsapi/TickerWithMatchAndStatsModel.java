package de.meltera.mobile.contentapi.beans.sportsapi;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.List;

/**
 * Live ticker, match, person stats and match set of one match, collected by
 * ContentAPI.completeLivetickerWithStatsAndSet.
 */
public class TickerWithMatchAndStatsModel extends BaseModel {

    public List<TickerModel> liveTicker;

    public MatchModel match;

    public List<StatsModel> stats;

    public MatchSetModel matchSet;

    /**
     * The person who plays for the team: from the stats entry of that team, else from the team's
     * squad in the match set's match. Null when neither has one.
     */
    public SportPersonModel getPersonByTeamId(int teamId) {
        if (stats != null) {
            for (StatsModel entry : stats) {
                if (entry != null && entry.team != null && entry.team.id == teamId && entry.person != null) {
                    return entry.person;
                }
            }
        }
        MatchModel m = matchSet != null && matchSet.getMatch() != null ? matchSet.getMatch() : match;
        if (m != null) {
            if (m.home != null && m.home.id == teamId) {
                return m.home.getPerson();
            }
            if (m.away != null && m.away.id == teamId) {
                return m.away.getPerson();
            }
        }
        return null;
    }
}
