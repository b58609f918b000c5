package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * DeeplinkModel turns this into a GALLERY link using the inherited id.
 */
public class GalleryModel extends TeaserableModel {
	@b(b = "headline")
	public String headline;
	@b(b = "content")
	public String content;
	@b(b = "resource")
	public String resource;
}
