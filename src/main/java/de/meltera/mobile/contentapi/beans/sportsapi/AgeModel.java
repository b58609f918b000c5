package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Model class for the age
 */
public class AgeModel extends BaseModel {
  /**
   * id is a primitive int and reads as 0 when unset.
   */
  @b(b = "id") public int id;
  @b(b = "name") public String name;
}
