/*
 * Pairs the matches of a conference with their live ticker entries, both parsed as lists from
 * JSON.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.List;

/**
 * Model class that represents a conference.
 */
public class ConferenceModel extends BaseModel {
  @JSONField(name = "match") public List<MatchModel> match;
  @JSONField(name = "liveticker") public List<TickerModel> liveTicker;
}
