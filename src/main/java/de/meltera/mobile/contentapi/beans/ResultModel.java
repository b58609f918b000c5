package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Holds a single result string, null until assigned.
 */
public class ResultModel extends BaseModel {
  @b(b = "result") public String result;
}
