/*
 * Links a person to a team with a role, a shirt number and start and end values, as fastjson reads
 * them. Copies are made either by the copy constructor or by clone().
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class TeamPersonModel extends BaseModel {
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "shirtnumber")
    public String shirtnumber;

    @JSONField(name = "start")
    public String start;

    @JSONField(name = "end")
    public String end;

    @JSONField(name = "role")
    public RoleModel role;

    @JSONField(name = "team")
    public SportTeamModel team;

    @JSONField(name = "person")
    public SportPersonModel person;

    public TeamPersonModel() {
    }

    /**
     * The copy constructor.
     */
    public TeamPersonModel(TeamPersonModel o) {
        // o must be non-null, since its fields are read without a check. role, team and person
        // become new objects built from the source's.
        this.id = o.id;
        this.shirtnumber = o.shirtnumber;
        this.start = o.start;
        this.end = o.end;
        this.role = new RoleModel(o.role);
        this.team = new SportTeamModel(o.team);
        this.person = new SportPersonModel(o.person);
    }

    /**
     * Implement the clone() method.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each of role, team and person is cloned in turn on the copy, so the copy owns its own
        // instances of all three.
        TeamPersonModel o = (TeamPersonModel) super.clone();
        if (role != null) {
            o.role = (RoleModel) o.role.clone();
        }
        if (team != null) {
            o.team = (SportTeamModel) o.team.clone();
        }
        if (person != null) {
            o.person = (SportPersonModel) o.person.clone();
        }
        return o;
    }
}
