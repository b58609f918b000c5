package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Model class for the plain text ContentClassSwitcherModel type
 */
public class TextModel extends ContentClassSwitcherModel {
  /**
   * Plain text body, null when not set.
   */
  @JSONField(name = "text") public String text;
}
