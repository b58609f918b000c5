/*
 * Gallery teaser that adds headline, content and resource strings to TeaserableModel.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class GalleryModel extends TeaserableModel {
	@JSONField(name = "headline")
	public String headline;
	@JSONField(name = "content")
	public String content;
	@JSONField(name = "resource")
	public String resource;
}
