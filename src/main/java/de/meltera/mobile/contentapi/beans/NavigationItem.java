/*
 * Holds one entry of the navigation tree parsed by fastjson, with child entries, icons, page id,
 * slug and tracking code. The index fields and the helper checks let callers place and classify
 * the entry.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.constants.NavigationSlugType;

import java.util.ArrayList;

public class NavigationItem extends ContentClassSwitcherModel {
	public static final String NAME_MORE = "more";
	public static final String NAME_EPG = "epg";
	public static final String NAME_SPORT1FM = "sport1-fm";
	public static final String CLASS_NAV_MANUAL = "CLASS_NAV_MANUAL";
	@JSONField(name = "name")
	public String name;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "resource")
	public String resource;
	@JSONField(name = "children")
	public ArrayList<NavigationItem> children;
	@JSONField(name = "icon")
	public ImageFileModel icon;
	@JSONField(name = "icon_active")
	public ImageFileModel iconActive;
	// not included in construction from json/fastjson
	public int iconResourceId;
	@JSONField(name = "pageId")
	public Integer pageId;
	public int mainIndex;
	public int subIndex;
	public int pageIndex;
	@JSONField(name = "slug")
	public String slug; //can be null

	@JSONField(name = "news")
	public String news;
	@JSONField(name = "tracking_code")
	public String trackingCodeIvw;

	public boolean hasTabs() {
		// Only the first child's slug decides, and that slug must be non-null; e.g. a first child
		// with slug "x-TAB" makes the item count as tabbed.
		return children != null && !children.isEmpty() && children.get(0).slug.contains("TAB");
	}

	public boolean isSlug(NavigationSlugType slugType) {
		// Matches a suffix, so any slug ending in the enum's value counts; a null slug is never a
		// match.
		return slug != null && slug.endsWith(slugType.getValue());
	}

	public boolean hasResource(String value) {
		// Substring match on resource; a null resource returns false.
		return resource != null && resource.contains(value);
	}

}
