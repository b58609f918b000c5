package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * The venue of a team or a match.
 */
public class VenueModel extends BaseModel {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "city")
    public String city;

    public VenueModel() {
    }

    /**
     * Copy constructor; a null source leaves every field at its default.
     */
    public VenueModel(VenueModel o) {
        if (o != null) {
            this.id = o.id;
            this.name = o.name;
            this.city = o.city;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
