/*
 * Maps an incident's id, name and short name from JSON; isRescheudled returns true only when the
 * id is 3, 5, 6 or 7.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class MatchIncidentModel extends BaseModel{

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "shortname")
    public String shortname;

    public boolean isRescheudled(){
        return (this.id == 3 || this.id == 5 || this.id == 6 || this.id == 7);
    }

}
