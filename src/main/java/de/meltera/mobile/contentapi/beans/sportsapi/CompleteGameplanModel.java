/*
 * Bundles one season with its competition and a flag telling whether matches are separated by day,
 * as parsed from JSON.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Model class that represents the complete gameplan.
 */
public class CompleteGameplanModel {
  @JSONField(name = "season") public SeasonModel season;
  @JSONField(name = "competition") public CompetitionModel competition;
  @JSONField(name = "separate_by_day") public boolean separateByDay;
}
