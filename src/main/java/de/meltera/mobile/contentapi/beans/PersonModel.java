package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

/**
 * first_name and last_name arrive as firstname and lastname.
 */
public class PersonModel extends BaseModel {
	@b(b = "first_name")
	public String firstname;
	@b(b = "last_name")
	public String lastname;
	@b(b = "slug")
	public String slug;
	@b(b = "image")
	public ImageFileModel image;
	@b(b = "content")
	public String content;
}
