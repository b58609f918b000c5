/*
 * Holds one embedded social media post as fastjson fills it: type, author username, link,
 * thumbnail, source, publish time and text.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class InlineSocialModel extends BaseModel {
	@JSONField(name = "type")
	public String type;
	@JSONField(name = "username")
	public String username;
	@JSONField(name = "url")
	public String url;
	@JSONField(name = "thumbnail")
	public String thumbnail;
	@JSONField(name = "src")
	public String src;
	@JSONField(name = "published")
	public String published;
	@JSONField(name = "content")
	public String content;
}
