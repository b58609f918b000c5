/*
 * Holds one team's rank on a given matchday, together with the numeric record and team ids taken
 * from JSON.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class RankModel extends BaseModel {
  @JSONField(name = "id") public int id;
  @JSONField(name = "rank") public int rank;
  @JSONField(name = "matchday") public int matchday;
  @JSONField(name = "teamId") public int teamId;
}
