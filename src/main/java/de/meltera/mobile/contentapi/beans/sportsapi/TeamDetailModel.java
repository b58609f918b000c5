/*
 * Holds a team's detail record as fastjson reads it. id and members are primitive ints, so absent
 * keys leave them at 0.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class TeamDetailModel extends BaseModel {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "foundation")
    public String foundation;
    @JSONField(name = "colours")
    public String colours;
    @JSONField(name = "fullname")
    public String fullname;
    @JSONField(name = "members")
    public int members;
}
