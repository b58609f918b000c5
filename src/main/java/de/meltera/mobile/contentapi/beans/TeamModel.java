/*
 * Holds a team's name, slug and logo image as parsed from JSON.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Team model class
 */
public class TeamModel extends BaseModel {
  @JSONField(name = "logo") public ImageFileModel logo;
  @JSONField(name = "name") public String name;
  @JSONField(name = "slug") public String slug;
}
