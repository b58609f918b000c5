package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class KalturaPlaylistModel extends BaseModel {
	@b(b = "id")
	public String id;

	@b(b = "title")
	public String title;

	@b(b = "description")
	public String description;
	
	@b(b = "videos")
	public ArrayList<KalturaVideoModel> videos;
	
	public KalturaPlaylistModel() {
		//do nothing
	}
	
	public KalturaPlaylistModel(KalturaPlaylistModel copy) {
		if(copy != null) {
			id = copy.id;
			title = copy.title;
			description = copy.description;
			
			// Videos are deep-copied only when the list is non-empty. An empty source list becomes
			// null in the copy, not an empty list.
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
