/*
 * Data holder bound by fastjson for an article gallery: publish time, text fields, captioned
 * images, tags, slug, resource and ad path segments. It does not extend BaseModel, so it lacks the
 * JSON toString of the other beans.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class ArticleGallery {

    @JSONField(name = "published_at")
    public Date publishedAt;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "images")
    public ImageCaptionContainer[] images;

    @JSONField(name = "tags")
    public String[] tags;

    @JSONField(name = "slug")
    public String slug;

    @JSONField(name = "resource")
    public String resource;

    @JSONField(name = "ad_path")
    public String[] ad_path;
}
