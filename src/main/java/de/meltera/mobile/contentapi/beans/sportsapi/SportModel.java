package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.SportType;

public class SportModel extends BaseModel
{
    @b(b = "id")
    public int id;

    @b(b = "name")
    public String name;


    /**
     * The type is looked up from id on every call; nothing is stored.
     */
    public SportType getType() {
        return SportType.fromId(id);
    }
}
