package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.Date;

/**
 * Does not extend BaseModel, so it is neither Serializable nor given the JSON toString.
 */
public class ArticleGallery {

    @b(b = "published_at")
    public Date publishedAt;

    @b(b = "title")
    public String title;

    @b(b = "description")
    public String description;

    @b(b = "images")
    public ImageCaptionContainer[] images;

    @b(b = "tags")
    public String[] tags;

    @b(b = "slug")
    public String slug;

    @b(b = "resource")
    public String resource;

    @b(b = "ad_path")
    public String[] ad_path;
}
