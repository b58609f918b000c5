/*
 * Pairs a match with its list of sections. The copy constructor builds a new MatchModel through
 * that class's copy constructor and copies each section through MatchSectionModel's copy
 * constructor into a new list.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.ArrayList;

public class MatchSetModel extends BaseModel {

    public MatchSetModel(){}

    /**
     * Copy constructor for MatchSetModel
     *
     * @param matchSetModel
     */
    public MatchSetModel(MatchSetModel matchSetModel) {
        if(matchSetModel != null){

            this.match = new MatchModel(matchSetModel.getMatch());

            // The list is created before the null check, so copying a source whose list is null
            // gives an empty list, not null; a null source leaves both fields null.
            this.matchResultAt = new ArrayList<MatchSectionModel>();

            if(matchSetModel.getMatchResultAt() != null){
                for(MatchSectionModel matchSectionModel : matchSetModel.getMatchResultAt()){
                    MatchSectionModel copy = new MatchSectionModel(matchSectionModel);
                    this.matchResultAt.add(copy);
                }
            }
        }
    }

    @JSONField(name = "match")
    public MatchModel match;

    @JSONField(name = "match_result_at")
    public ArrayList<MatchSectionModel> matchResultAt;

    public MatchModel getMatch() {
        return match;
    }

    public void setMatch(MatchModel match) {
        this.match = match;
    }

    public ArrayList<MatchSectionModel> getMatchResultAt() {
        return matchResultAt;
    }

    public void setMatchResultAt(ArrayList<MatchSectionModel> matchResultAt) {
        this.matchResultAt = matchResultAt;
    }

}
