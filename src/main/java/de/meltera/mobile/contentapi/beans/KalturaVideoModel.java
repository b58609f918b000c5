package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class KalturaVideoModel extends BaseModel {
	@b(b = "id")
	public String id;

	@b(b = "title")
	public String title;

	@b(b = "description")
	public String description;

	@b(b = "headline")
	public String headline;
	@b(b = "image")
	public String image;
	@b(b = "category")
	public String category;
	@b(b = "date")
	public long date;

	@b(b = "tags")
	public String tags;

	@b(b = "duration")
	public String duration;
	@b(b = "durationSeconds")
	public String durationSeconds;

	@b(b = "url")
	public UrlModel url;
	@b(b = "audio_url")
	public UrlModel audioUrl;
	@b(b = "link")
	public String link;

	@b(b = "ad_path")
	public ArrayList<Object> ad_path;
	
	@b(b = "isRadio")
	public boolean isRadio;

	public KalturaVideoModel() {
		//do nothing
	}
	
	public KalturaVideoModel(KalturaVideoModel copy) {
		if(copy != null) {
			id = copy.id;
			title = copy.title;
			description = copy.description;
			headline = copy.headline;
			image = copy.image;
			category = copy.category;
			date = copy.date;
			tags = copy.tags;
			duration = copy.duration;
			durationSeconds = copy.durationSeconds;
			
			// url and audioUrl are shared with the source, not copied.
			url = copy.url;
			audioUrl = copy.audioUrl;
			
			link = copy.link;
			
			// The same ad_path list is shared. An empty source list leaves ad_path null.
			if(copy.ad_path != null && copy.ad_path.size() > 0) {
				ad_path = copy.ad_path;
			}
			
			isRadio = copy.isRadio;
		}
	}
	
	/**
	 * These getters return "" instead of null when the url object or the wanted quality is missing
	 * or empty, so callers need no null check.
	 */
	public String getAudioFeedHQ() {
		return audioUrl != null && audioUrl.highQuality != null && !audioUrl.highQuality.equals("") ? audioUrl.highQuality : "";
	}

	public String getAudioFeedLQ() {
		return audioUrl != null && audioUrl.lowQuality != null && !audioUrl.lowQuality.equals("") ? audioUrl.lowQuality : "";
	}

	public String getVideoMediumRes() {
		return url != null && url.midQuality != null && !url.midQuality.equals("") ? url.midQuality : "";
	}

	public static final class UrlModel {
		@b(b = "mid_quality")
		public String midQuality;
		@b(b = "low_quality")
		public String lowQuality;
		@b(b = "high_quality")
		public String highQuality;
		
		public UrlModel() {
			//do nothing
		}
		
		/**
		 * A null source leaves all three qualities null.
		 */
		public UrlModel(UrlModel copy) {
			if(copy != null) {
				highQuality = copy.highQuality;
				midQuality = copy.midQuality;
				lowQuality = copy.lowQuality;
			}
		}
	}
}
