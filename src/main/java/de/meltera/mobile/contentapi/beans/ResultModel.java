/*
 * Wraps a single result string taken from the JSON key result.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class ResultModel extends BaseModel {
  @JSONField(name = "result") public String result;
}
