/*
 * Bean for a sport with a JSON-mapped id and name; getType maps the numeric id to a SportType
 * through SportType.fromId.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.constants.SportType;

public class SportModel extends BaseModel
{
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;


    public SportType getType() {
        return SportType.fromId(id);
    }
}
