package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Representing the details about shirt number of a squad.
 */
public class SquadModel extends BaseModel {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "shirtnumber")
    public String shirtnumber;
    /**
     * SportTeamModel.getPerson reads this from the first squad entry.
     */
    @JSONField(name = "person")
    public SportPersonModel person;
}
