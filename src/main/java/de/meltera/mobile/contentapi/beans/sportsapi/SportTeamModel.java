/*
 * Holds a team as fastjson reads it from JSON, with nested detail, country, venue, meta and squad
 * objects. Besides copying by constructor or clone(), it derives two values: the first squad
 * member's person and a logo address built from the team id.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.ImageSize;

import java.util.ArrayList;

public class SportTeamModel extends BaseModel {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "microname")
    public String microname;
    @JSONField(name = "shortname")
    public String shortname;
    @JSONField(name = "show_team")
    public String showTeam;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "team_detail")
    public TeamDetailModel teamDetail;
    @JSONField(name = "gender")
    public String gender;
    @JSONField(name = "country")
    public CountryModel country;
    @JSONField(name = "venue")
    public VenueModel venue;
    @JSONField(name = "team_meta")
    public ArrayList<MetaModel> teamMeta;

    @JSONField(name = "squad")
    public ArrayList<SquadModel> squad;

    public SportTeamModel() {
    }

    /**
     * The copy constructor.
     */
    public SportTeamModel(SportTeamModel o) {
        // A null source leaves every field at its default. Otherwise the id and text fields are
        // copied, and country is rebuilt through CountryModel's copy constructor even when the
        // source's country is null.
        if (o != null) {
            this.id = o.id;
            this.name = o.name;
            this.microname = o.microname;
            this.shortname = o.shortname;
            this.showTeam = o.showTeam;
            this.type = o.type;
            this.gender = o.gender;
            this.country = new CountryModel(o.country);
        }
    }

    /**
     * Implement the clone() method.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Gives the copy its own clone of country, so changing it on one team leaves the other's
        // country alone.
        SportTeamModel o = (SportTeamModel) super.clone();
        if (country != null) {
            o.country = (CountryModel) o.country.clone();
        }
        return o;
    }

    public SportPersonModel getPerson() {
        // Returns null when squad is null or empty, or when its first entry has no person. Entries
        // after the first are never consulted.
        if (squad != null && !squad.isEmpty() && squad.get(0).person != null) {
            if (squad.get(0).person != null) {
                return squad.get(0).person;
            }
            return null;
        }
        return null;
    }

    public String getLogo() {
        return getLogo(ImageSize.SQUARE_100);
    }

    public String getLogo(ImageSize size) {
        if (size == null)
            return null;
        // The id is written after the size value, so id 42 gives a path ending in <size>/42.png. A
        // null size returns null before any address is formed.
        return String.format("http://logos.example/gfx/emblem/common/%s/%s.png", size.getSize(), String.valueOf(id));
    }
}
