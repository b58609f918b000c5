/*
 * Holds a news widget as fastjson fills it: body elements, headings, related authors, teams and
 * persons, flags, main image and abstract.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NewsWidgetModel extends BaseModel {
	@JSONField(name = "body")
	public ArrayList<ContentClassSwitcherModel> content;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "headline")
	public String headline;
	@JSONField(name = "label")
	public String label;
	@JSONField(name = "tab_text")
	public String tabText;
	@JSONField(name = "authors")
	public ArrayList<AuthorModel> authors;
	@JSONField(name = "teams")
	public ArrayList<TeamModel> teams;
	@JSONField(name = "persons")
	public ArrayList<PersonModel> persons;
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "resource")
	public String resource;
	@JSONField(name = "published_at")
	public String publishedAt;
	@JSONField(name = "is_news")
	public boolean isNews;
	@JSONField(name = "is_article")
	public boolean isArticle;
	/**
	 * "abstract" is a Java keyword and cannot be a field name, so the JSON key maps to mAbstract,
	 * which is read and written through getAbstract and setAbstract.
	 */
	@JSONField(name = "abstract")
	public String mAbstract;

	@JSONField(name = "main_image")
	public ImageFileModel mainImage;

	public String getAbstract() {
		return mAbstract;
	}

	public void setAbstract(String newAbstract) {
		this.mAbstract = newAbstract;
	}
}
