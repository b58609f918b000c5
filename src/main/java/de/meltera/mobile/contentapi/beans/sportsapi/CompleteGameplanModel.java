package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

/**
 * Model class that represents the complete gameplan.
 */
public class CompleteGameplanModel {
  @b(b = "season") public SeasonModel season;
  @b(b = "competition") public CompetitionModel competition;
  /**
   * Primitive boolean, so an unset value reads as false.
   */
  @b(b = "separate_by_day") public boolean separateByDay;
}
