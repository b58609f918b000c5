package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * Holds one video or radio item as fastjson fills it, with stream URLs grouped by quality in
 * UrlModel. The getters return a chosen stream URL or "" when it is missing. The copy constructor
 * copies the plain fields and shares the nested objects.
 */
public class KalturaVideoModel extends BaseModel {
	@JSONField(name = "id")
	public String id;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "description")
	public String description;

	@JSONField(name = "headline")
	public String headline;
	@JSONField(name = "image")
	public String image;
	@JSONField(name = "category")
	public String category;
	@JSONField(name = "date")
	public long date;

	@JSONField(name = "tags")
	public String tags;

	@JSONField(name = "duration")
	public String duration;
	@JSONField(name = "durationSeconds")
	public String durationSeconds;

	@JSONField(name = "url")
	public UrlModel url;
	@JSONField(name = "audio_url")
	public UrlModel audioUrl;
	@JSONField(name = "link")
	public String link;

	@JSONField(name = "ad_path")
	public ArrayList<Object> ad_path;
	
	@JSONField(name = "isRadio")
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
			
			// url and audioUrl are assigned by reference, so the copy and the source share the
			// same UrlModel objects.
			url = copy.url;
			audioUrl = copy.audioUrl;
			
			link = copy.link;
			
			// A null or empty ad_path leaves the copy's ad_path null; a non-empty one is the same
			// list object, not a new list.
			if(copy.ad_path != null && copy.ad_path.size() > 0) {
				ad_path = copy.ad_path;
			}
			
			isRadio = copy.isRadio;
		}
	}
	
	public String getAudioFeedHQ() {
		// Returns "" for a null audioUrl, a null highQuality or an empty highQuality, so callers
		// never get null.
		return audioUrl != null && audioUrl.highQuality != null && !audioUrl.highQuality.equals("") ? audioUrl.highQuality : "";
	}

	public String getAudioFeedLQ() {
		// Same rule as getAudioFeedHQ, applied to the low-quality audio URL.
		return audioUrl != null && audioUrl.lowQuality != null && !audioUrl.lowQuality.equals("") ? audioUrl.lowQuality : "";
	}

	public String getVideoMediumRes() {
		// Returns the mid-quality video URL, or "" when url or midQuality is null or empty.
		return url != null && url.midQuality != null && !url.midQuality.equals("") ? url.midQuality : "";
	}

	/**
	 * Stream URLs of one medium in three qualities, mapped from the JSON keys mid_quality,
	 * low_quality and high_quality.
	 */
	public static final class UrlModel {
		@JSONField(name = "mid_quality")
		public String midQuality;
		@JSONField(name = "low_quality")
		public String lowQuality;
		@JSONField(name = "high_quality")
		public String highQuality;
		
		public UrlModel() {
			//do nothing
		}
		
		public UrlModel(UrlModel copy) {
			if(copy != null) {
				highQuality = copy.highQuality;
				midQuality = copy.midQuality;
				lowQuality = copy.lowQuality;
			}
		}
	}
}
