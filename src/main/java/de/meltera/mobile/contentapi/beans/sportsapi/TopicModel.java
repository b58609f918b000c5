package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.ArrayList;

/**
 * A topic (a competition with its own pages) of a sport, with its seasons.
 */
public class TopicModel extends BaseModel {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "sport_id")
    public int sportId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "season")
    public ArrayList<SeasonModel> season;
}
