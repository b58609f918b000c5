/*
 * Holds a standings list of StatsModel rows together with the round markers sent alongside it
 * under round_marker.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class StandingModel extends BaseModel {
    @JSONField(name = "standing")
    public ArrayList<StatsModel> standing;
    @JSONField(name = "round_marker")
    public ArrayList<RoundMarkerModel> roundMarker;
}
