/*
 * Holds a person as fastjson fills it: first and last name, slug, image and content text.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class PersonModel extends BaseModel {
	@JSONField(name = "first_name")
	public String firstname;
	@JSONField(name = "last_name")
	public String lastname;
	@JSONField(name = "slug")
	public String slug;
	@JSONField(name = "image")
	public ImageFileModel image;
	@JSONField(name = "content")
	public String content;
}
