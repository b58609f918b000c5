/*
 * Holds an age category's numeric id and name as parsed from JSON.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

/**
 * Model class for the age
 */
public class AgeModel extends BaseModel {
  @JSONField(name = "id") public int id;
  @JSONField(name = "name") public String name;
}
