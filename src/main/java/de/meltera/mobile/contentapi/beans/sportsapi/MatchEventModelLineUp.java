/*
 * Collects match events under one integer id: the constructor creates the list holding the first
 * event, and addEvent appends further events in call order without any null or duplicate check.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class MatchEventModelLineUp {

    public MatchEventModelLineUp(int id, MatchEventModel matchEventModel) {
        this.mID = id;
        this.eventModels = new ArrayList<MatchEventModel>();
        this.eventModels.add(matchEventModel);
    }

    public void addEvent(MatchEventModel matchEventModel){
        this.eventModels.add(matchEventModel);
    }

    @JSONField(name = "id")
    public int mID;

    @JSONField(name = "event_models")
    public ArrayList<MatchEventModel> eventModels;
}
