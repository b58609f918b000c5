package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * The author image is a nested ImageFileModel, not a URL string.
 */
public class AuthorModel extends BaseModel {

    @b(b = "name")
    public String name;

    @b(b = "image")
    public ImageFileModel image;

    @b(b = "googlePlus")
    public String googlePlus;

}
