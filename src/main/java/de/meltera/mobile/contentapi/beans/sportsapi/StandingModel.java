package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.ArrayList;

/**
 * Holds the table rows as StatsModel entries, plus the round markers.
 */
@SuppressWarnings("serial")
public class StandingModel extends BaseModel {
    @b(b = "standing")
    public ArrayList<StatsModel> standing;
    @b(b = "round_marker")
    public ArrayList<RoundMarkerModel> roundMarker;
}
