package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * One app entry in the list held by AppsModel.
 */
public class AppModel extends BaseModel {

    @b(b = "content")
    public String content;

    @b(b = "app_name")
    public String appName;

    @b(b = "app_store_url")
    public String appStoreUrl;

    @b(b = "artwork_url")
    public String artworkUrl;

}
