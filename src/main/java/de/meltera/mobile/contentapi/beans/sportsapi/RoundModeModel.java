package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * The mode of a round (e.g. league or knockout).
 */
public class RoundModeModel extends BaseModel {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    public RoundModeModel() {
    }

    /**
     * Copy constructor; a null source leaves every field at its default.
     */
    public RoundModeModel(RoundModeModel o) {
        if (o != null) {
            this.id = o.id;
            this.name = o.name;
        }
    }
}
