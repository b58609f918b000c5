/*
 * Describes a widget whose elements list can hold further content models of any
 * ContentClassSwitcherModel kind, so widgets can nest.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class WidgetModel extends ContentClassSwitcherModel {
  @JSONField(name = "src") public String src;
  @JSONField(name = "title") public String title;
  @JSONField(name = "type") public String type;
  @JSONField(name = "elements") public ArrayList<ContentClassSwitcherModel> elements;
  @JSONField(name = "id") public int id;
}
