/*
 * Link teaser that holds a target url, a target and a title, along with its channel and id.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkModel extends TeaserableModel {
	@JSONField(name = "channel")
	public ChannelModel channel;
	@JSONField(name = "id")
	public String id;
	@JSONField(name = "url")
	public String url;
	@JSONField(name = "target")
	public String target;
	@JSONField(name = "title")
	public String title;
}
