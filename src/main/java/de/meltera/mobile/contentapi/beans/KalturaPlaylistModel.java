/*
 * Holds a video playlist with id, title, description and its videos, plus a copy constructor that
 * deep-copies the list.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class KalturaPlaylistModel extends BaseModel {
	@JSONField(name = "id")
	public String id;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "description")
	public String description;
	
	@JSONField(name = "videos")
	public ArrayList<KalturaVideoModel> videos;
	
	public KalturaPlaylistModel() {
		//do nothing
	}
	
	public KalturaPlaylistModel(KalturaPlaylistModel copy) {
		if(copy != null) {
			id = copy.id;
			title = copy.title;
			description = copy.description;
			
			// An empty source list is treated like null, so the copy's videos stays null in both
			// cases, and callers must null-check.
			if(copy.videos != null && copy.videos.size() > 0) {
				videos = new ArrayList<KalturaVideoModel>();
				for(KalturaVideoModel kalturavideo : copy.videos) {
					KalturaVideoModel kalturavideoCopy = new KalturaVideoModel(kalturavideo);
					videos.add(kalturavideoCopy);
				}
			}
		}
	}
}
