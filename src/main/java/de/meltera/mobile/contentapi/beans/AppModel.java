/*
 * Data holder for one promoted app, filled by fastjson from the content, app_name, app_store_url
 * and artwork_url keys.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class AppModel extends BaseModel {

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "app_name")
    public String appName;

    @JSONField(name = "app_store_url")
    public String appStoreUrl;

    @JSONField(name = "artwork_url")
    public String artworkUrl;

}
