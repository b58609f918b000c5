/*
 * Holds detail data for a person read from JSON: positions, preferred side and birth place. The
 * "died" key arrives as a string and is converted to a boolean by its setter. The copy constructor
 * copies each field, and with a null source it yields an object with default values.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.toolbox.Utils;

public class SportPersonDetailModel extends BaseModel
{
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "position_1")
    public String position1;

    @JSONField(name = "position_2")
    public String position2;

    @JSONField(name = "preferred_side")
    public String preferredSide;

    @JSONField(name = "birth_place")
    public String birthPlace;

    /**
     * Called by fastjson for the "died" key; Utils.getBoolean converts the raw string into the
     * died flag.
     */
    @JSONField(name = "died")
    public void setDied(String str) {
    	this.died = Utils.getBoolean(str);
	}
 
    public boolean died;

	public SportPersonDetailModel() {}

    public SportPersonDetailModel(SportPersonDetailModel data) {
        if (data != null) {
            this.id = data.id;
            this.birthPlace = data.birthPlace;
            this.died = data.died;
            this.position1 = data.position1;
            this.position2 = data.position2;
            this.preferredSide = data.preferredSide;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Adds nothing to super.clone(); all fields here are primitives or Strings, so no nested
        // copying is needed.
        SportPersonDetailModel tbmcCopy = (SportPersonDetailModel) super.clone();
        return tbmcCopy;
    }
}
