package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.List;

/**
 * The live ticker entries of a match together with the match. matchEvents is filled from code
 * (ContentAPI.completeLivetickerWithEvents).
 */
public class TickerWithMatchModel extends BaseModel {

    @JSONField(name = "live_ticker")
    public List<TickerModel> liveTicker;

    @JSONField(name = "match")
    public MatchModel match;

    public List<MatchEventModel> matchEvents;
}
