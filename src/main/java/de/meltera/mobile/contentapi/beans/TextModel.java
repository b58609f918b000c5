package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Model class for the plain text ContentClassSwitcherModel type
 */
public class TextModel extends ContentClassSwitcherModel {
  /**
   * Plain text body, null when not set.
   */
  @b(b = "text") public String text;
}
