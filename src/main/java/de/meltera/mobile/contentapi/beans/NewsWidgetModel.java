package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class NewsWidgetModel extends BaseModel {
	/**
	 * The json key body fills content.
	 */
	@b(b = "body")
	public ArrayList<ContentClassSwitcherModel> content;
	@b(b = "title")
	public String title;
	@b(b = "headline")
	public String headline;
	@b(b = "label")
	public String label;
	@b(b = "tab_text")
	public String tabText;
	@b(b = "authors")
	public ArrayList<AuthorModel> authors;
	@b(b = "teams")
	public ArrayList<TeamModel> teams;
	@b(b = "persons")
	public ArrayList<PersonModel> persons;
	@b(b = "id")
	public int id;
	@b(b = "resource")
	public String resource;
	@b(b = "published_at")
	public String publishedAt;
	@b(b = "is_news")
	public boolean isNews;
	@b(b = "is_article")
	public boolean isArticle;
	/**
	 * abstract is a Java keyword, so the json field maps to mAbstract and is read and written
	 * through getAbstract and setAbstract.
	 */
	@b(b = "abstract")
	public String mAbstract;

	@b(b = "main_image")
	public ImageFileModel mainImage;

	public String getAbstract() {
		return mAbstract;
	}

	public void setAbstract(String newAbstract) {
		this.mAbstract = newAbstract;
	}
}
