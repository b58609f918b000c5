package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Team model class
 */
public class TeamModel extends BaseModel {
  /**
   * Team with logo, name and slug; any of them may be null.
   */
  @b(b = "logo") public ImageFileModel logo;
  @b(b = "name") public String name;
  @b(b = "slug") public String slug;
}
