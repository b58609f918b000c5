package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.List;

/**
 * App list config; ConfigModel parses it from the ANDROID_APP_LIST entry.
 */
public class AppsModel extends BaseModel {

    @b(b = "apps")
    public List<AppModel> apps;

    @b(b = "background")
    public String background;

}
