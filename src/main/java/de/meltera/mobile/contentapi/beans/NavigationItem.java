package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.constants.NavigationSlugType;

import java.util.ArrayList;

public class NavigationItem extends ContentClassSwitcherModel {
	public static final String NAME_MORE = "more";
	public static final String NAME_EPG = "epg";
	public static final String NAME_SPORT1FM = "sport1-fm";
	public static final String CLASS_NAV_MANUAL = "CLASS_NAV_MANUAL";
	@b(b = "name")
	public String name;
	@b(b = "title")
	public String title;
	@b(b = "resource")
	public String resource;
	@b(b = "children")
	public ArrayList<NavigationItem> children;
	@b(b = "icon")
	public ImageFileModel icon;
	@b(b = "icon_active")
	public ImageFileModel iconActive;
	// not included in construction from json/fastjson
	public int iconResourceId;
	@b(b = "pageId")
	public Integer pageId;
	public int mainIndex;
	public int subIndex;
	public int pageIndex;
	@b(b = "slug")
	public String slug; //can be null

	@b(b = "news")
	public String news;
	@b(b = "tracking_code")
	public String trackingCodeIvw;

	/**
	 * Only the first child decides, by whether its slug contains TAB; that slug must be non-null.
	 */
	public boolean hasTabs() {
		return children != null && !children.isEmpty() && children.get(0).slug.contains("TAB");
	}

	/**
	 * Suffix match, so any slug ending in the type value counts. A null slug gives false.
	 */
	public boolean isSlug(NavigationSlugType slugType) {
		return slug != null && slug.endsWith(slugType.getValue());
	}

	/**
	 * Substring match; a null resource gives false.
	 */
	public boolean hasResource(String value) {
		return resource != null && resource.contains(value);
	}

}
