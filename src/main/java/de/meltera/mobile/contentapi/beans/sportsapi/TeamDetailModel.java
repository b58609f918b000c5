package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class TeamDetailModel extends BaseModel {
    @b(b = "id")
    public int id;
    @b(b = "foundation")
    public String foundation;
    @b(b = "colours")
    public String colours;
    @b(b = "fullname")
    public String fullname;
    /**
     * A primitive int, so a missing value stays 0, not null.
     */
    @b(b = "members")
    public int members;
}
