/*
 * Data holder for a channel with title, slug and icon, bound by fastjson.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelModel extends BaseModel {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "slug")
    public String slug;

    @JSONField(name = "icon")
    public String icon;
}
