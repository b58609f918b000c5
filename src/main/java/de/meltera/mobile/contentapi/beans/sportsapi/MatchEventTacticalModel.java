/*
 * Combines a match's events with its tactical records to split a team's people into starting
 * players and substitutes. getPlayersForTeam and getSubstitutesForTeam walk the tactical list and
 * keep the records of the given team. For each one, a private helper checks whether the event list
 * holds a "playing" event of kind lineup or bench for that person, rescanning all events per
 * candidate. getEventsForPlayer filters events by person. A null list on either side yields an
 * empty result, never null.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MatchEventTacticalModel {

    public MatchEventTacticalModel(){}

    @JSONField(name = "event")
    public ArrayList<MatchEventModel> event;

    @JSONField(name = "tactical")
    public ArrayList<MatchTacticalModel> tactical;

    private static String ACTION_PLAYING   = "playing";
    private static String KIND_LINEUP      = "lineup";
    private static String KIND_BENCH       = "bench";

    public ArrayList<MatchTacticalModel> getPlayersForTeam(int teamID) {
        ArrayList<MatchTacticalModel> result = new ArrayList<MatchTacticalModel>();

        if (tactical != null) {
            for (MatchTacticalModel tmpModel : this.tactical) {
                // Records without a team or person are skipped before their ids are read.
                if (tmpModel.team != null && tmpModel.person != null &&
                        tmpModel.team.id == teamID) {
                    // A person with both a lineup and a bench event is returned both by this
                    // method and by getSubstitutesForTeam.
                    if (isPlayerOnLineup(tmpModel.person.id)) {
                        result.add(tmpModel);
                    }
                }
            }
        }

        return result;
    }

    public ArrayList<MatchTacticalModel> getSubstitutesForTeam(int teamID) {
        ArrayList<MatchTacticalModel> result = new ArrayList<MatchTacticalModel>();

        if (tactical != null) {
            for (MatchTacticalModel tmpModel : this.tactical) {
                if (tmpModel.team != null && tmpModel.person != null &&
                        tmpModel.team.id == teamID) {
                    if (isPlayerOnBench(tmpModel.person.id)) {
                        result.add(tmpModel);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true at the first event whose person id matches and whose action is "playing" and
     * kind is "lineup". Events missing a person, action or kind are ignored, and the string
     * comparison is case-sensitive.
     */
    private boolean isPlayerOnLineup(int personID) {
        if (event != null) {
            for (MatchEventModel tmpModel : this.event) {
                if (tmpModel.getPerson() != null && tmpModel.getAction() != null && tmpModel.getKind() != null &&
                        tmpModel.getPerson().id == personID) {
                    if (tmpModel.getAction().equals(ACTION_PLAYING) &&
                            tmpModel.getKind().equals(KIND_LINEUP)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isPlayerOnBench(int personID) {
        if (event != null) {
            for (MatchEventModel tmpModel : this.event) {
                if (tmpModel.getPerson() != null && tmpModel.getAction() != null && tmpModel.getKind() != null &&
                        tmpModel.getPerson().id == personID) {
                    if (tmpModel.getAction().equals(ACTION_PLAYING) &&
                            tmpModel.getKind().equals(KIND_BENCH)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public ArrayList<MatchEventModel> getEventsForPlayer(int personId){
        ArrayList<MatchEventModel> list = new ArrayList<MatchEventModel>();
        if (event != null) {
            for(MatchEventModel model : event){
                if(model.getPerson() != null && model.getPerson().id == personId){
                    // Drops only events whose kind is "bench", ignoring case and action;
                    // equalsIgnoreCase returns false for a null kind, so such events are kept.
                    if(!"bench".equalsIgnoreCase(model.getKind())){
                        list.add(model);
                    }

                }
            }
        }

        return list;
    }
}
