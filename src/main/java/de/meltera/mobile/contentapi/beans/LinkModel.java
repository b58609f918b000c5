package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * DeeplinkModel maps this to a WEBURL link with url as the first parameter.
 */
public class LinkModel extends TeaserableModel {
	@b(b = "channel")
	public ChannelModel channel;
	@b(b = "id")
	public String id;
	@b(b = "url")
	public String url;
	@b(b = "target")
	public String target;
	@b(b = "title")
	public String title;
}
