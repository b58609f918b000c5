package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.toolbox.Utils;

import java.util.ArrayList;

public class ArticleModel extends TeaserableModel {

    @b(b = "resource")
    public String resource;

    @b(b = "label")
    public String label;

    /**
     * isArticle and isNews have no JSON key of their own. They are filled only through the string
     * setters below.
     */
    public boolean isArticle;

    public boolean isNews;

    @b(b = "headline")
    public String headline;

    @b(b = "tab_text")
    public String tabText;

    @b(b = "body")
    public ArrayList<ContentClassSwitcherModel> body;

    @b(b = "content")
    public ArrayList<ContentClassSwitcherModel> content;

    @b(b = "authors")
    public ArrayList<AuthorModel> authors;

    @b(b = "abstract")
    public String mAbstract;

    @b(b = "url")
    public String url;

    @b(b = "teams")
    public ArrayList<TeamModel> teams;

    @b(b = "persons")
    public ArrayList<PersonModel> persons;

    /**
     * The flag arrives as a possibly null string, and Utils.getBoolean turns it into a boolean.
     */
    @b(b = "is_news")
    public void setIsNews(@androidx.annotation.Nullable final String isNewsStringValue) {
        this.isNews = Utils.getBoolean(isNewsStringValue);
    }

    @b(b = "is_article")
    public void setIsArticle(@androidx.annotation.Nullable final String isArticleStringValue) {
        this.isArticle = Utils.getBoolean(isArticleStringValue);
    }
}
