package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * Embedded social post from the content api; every field stays a raw string.
 */
public class InlineSocialModel extends BaseModel {
	@b(b = "type")
	public String type;
	@b(b = "username")
	public String username;
	@b(b = "url")
	public String url;
	@b(b = "thumbnail")
	public String thumbnail;
	@b(b = "src")
	public String src;
	@b(b = "published")
	public String published;
	@b(b = "content")
	public String content;
}
