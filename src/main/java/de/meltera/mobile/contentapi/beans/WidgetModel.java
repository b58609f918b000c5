package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class WidgetModel extends ContentClassSwitcherModel {
  @b(b = "src") public String src;
  @b(b = "title") public String title;
  @b(b = "type") public String type;
  /**
   * Elements share the ContentClassSwitcherModel base, so a widget can hold other widgets.
   */
  @b(b = "elements") public ArrayList<ContentClassSwitcherModel> elements;
  @b(b = "id") public int id;
}
