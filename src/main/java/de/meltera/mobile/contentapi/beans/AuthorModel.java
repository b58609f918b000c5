/*
 * Data holder for an article author: display name, an ImageFileModel image and a googlePlus value.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthorModel extends BaseModel {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "image")
    public ImageFileModel image;

    @JSONField(name = "googlePlus")
    public String googlePlus;

}
