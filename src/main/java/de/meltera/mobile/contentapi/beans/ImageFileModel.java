package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageFileModel extends BaseModel {
	@JSONField(name = "path")
	public String path;
	@JSONField(name = "alternative_text")
	public String alternativeText;
	@JSONField(name = "caption")
	public String caption;
	@JSONField(name = "copyright")
	public String copyright;
	@JSONField(name = "title")
	public String title;

	/**
	 * assets URLs get both placeholders filled. medianac URLs without /width/ get "/width/300"
	 * appended for width 300, and height is ignored. Any other path is used as a format string
	 * taking width, then height, with percent-encoded sequences kept as they are.
	 */
	public String getImageUrl(int width, int height) {
		String imageUrl = path;
		if (path.startsWith("http://assets.meltera.de") && path.contains(":width") && path.contains(":height")) {
			imageUrl = path.replace(":width", String.valueOf(width)).replace(":height", String.valueOf(height));
		} else if ((path.startsWith("http://medianac.nacamr.de") && !path.contains("/width/")) || (path.startsWith("http://api.medianac.com") && !path.contains("/width/"))) {
			imageUrl = path + "/width/" + width;
		} else {
			imageUrl = String.format(path.replaceAll("%(?=[0-9A-Fa-f]{2})", "%%"), width, height);				//fallback
		}

		return imageUrl;
	}
}
