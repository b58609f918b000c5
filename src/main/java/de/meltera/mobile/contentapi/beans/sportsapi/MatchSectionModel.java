/*
 * Holds one section with an id, name and short name, used as list elements in MatchSetModel and
 * MatchesBySeasonModel. The copy constructor copies all three fields, and clone defers to the
 * superclass.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class MatchSectionModel extends BaseModel {

    public MatchSectionModel(){}

    /**
     * Copy constructor for MatchSectionModel
     *
     * @param matchSectionModel
     */
    public MatchSectionModel(MatchSectionModel matchSectionModel){
        // A null source leaves id at 0 and both names null.
        if(matchSectionModel != null){

            this.id = matchSectionModel.id;
            this.name = matchSectionModel.name;
            this.shortname = matchSectionModel.shortname;
        }
    }

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "shortname")
    public String shortname;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
