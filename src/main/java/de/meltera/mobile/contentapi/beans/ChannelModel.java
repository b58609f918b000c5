package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Channel entry; title, slug and icon are plain strings.
 */
public class ChannelModel extends BaseModel {

    @b(b = "title")
    public String title;

    @b(b = "slug")
    public String slug;

    @b(b = "icon")
    public String icon;
}
