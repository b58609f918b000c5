/*
 * Article content item filled by fastjson. body and content hold nested items typed through
 * ContentClassSwitcherModel. The is_news and is_article values arrive as strings, and the setters
 * turn them into booleans.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.toolbox.Utils;

import java.util.ArrayList;

public class ArticleModel extends TeaserableModel {

    @JSONField(name = "resource")
    public String resource;

    @JSONField(name = "label")
    public String label;

    /**
     * Filled by setIsArticle, which fastjson calls for the is_article key.
     */
    public boolean isArticle;

    /**
     * Filled by setIsNews for the is_news key.
     */
    public boolean isNews;

    @JSONField(name = "headline")
    public String headline;

    @JSONField(name = "tab_text")
    public String tabText;

    @JSONField(name = "body")
    public ArrayList<ContentClassSwitcherModel> body;

    @JSONField(name = "content")
    public ArrayList<ContentClassSwitcherModel> content;

    @JSONField(name = "authors")
    public ArrayList<AuthorModel> authors;

    @JSONField(name = "abstract")
    public String mAbstract;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "teams")
    public ArrayList<TeamModel> teams;

    @JSONField(name = "persons")
    public ArrayList<PersonModel> persons;

    /**
     * Takes the raw string, which may be null, and stores whatever Utils.getBoolean makes of it.
     */
    @JSONField(name = "is_news")
    public void setIsNews(@androidx.annotation.Nullable final String isNewsStringValue) {
        this.isNews = Utils.getBoolean(isNewsStringValue);
    }

    @JSONField(name = "is_article")
    public void setIsArticle(@androidx.annotation.Nullable final String isArticleStringValue) {
        this.isArticle = Utils.getBoolean(isArticleStringValue);
    }
}
