package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * All fields are primitive ints, so an unset value reads as 0, never null.
 */
public class RankModel extends BaseModel {
  @b(b = "id") public int id;
  @b(b = "rank") public int rank;
  @b(b = "matchday") public int matchday;
  @b(b = "teamId") public int teamId;
}
