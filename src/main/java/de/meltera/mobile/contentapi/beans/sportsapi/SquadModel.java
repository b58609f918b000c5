package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Representing the details about shirt number of a squad.
 */
public class SquadModel extends BaseModel {
    @b(b = "id")
    public int id;
    @b(b = "shirtnumber")
    public String shirtnumber;
    /**
     * SportTeamModel.getPerson reads this from the first squad entry.
     */
    @b(b = "person")
    public SportPersonModel person;
}
