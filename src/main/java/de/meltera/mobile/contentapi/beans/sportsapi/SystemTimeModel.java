/*
 * Wraps the single systemtime value of a payload, which fastjson reads into a java.util.Date.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;

public class SystemTimeModel extends BaseModel {
    @JSONField(name = "systemtime")
    public Date systemtime;
}
