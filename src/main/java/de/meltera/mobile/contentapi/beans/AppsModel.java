/*
 * Data holder for a list of promoted apps plus a background value; ConfigModel parses its app-list
 * entry into it.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AppsModel extends BaseModel {

    @JSONField(name = "apps")
    public List<AppModel> apps;

    @JSONField(name = "background")
    public String background;

}
