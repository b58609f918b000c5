/*
 * Holds one programme of a TV station as fastjson fills it from the EPG JSON, including title,
 * start and end, category data and channel name, with dates parsed into Date fields.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class EpgProgrammModel extends BaseModel {
	@JSONField(name = "link")
	public String link;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "to")
	public Date to;
	@JSONField(name = "from")
	public Date from;
	@JSONField(name = "crid")
	public String crid;
	@JSONField(name = "program_date")
	public Date programDate;
	@JSONField(name = "long_description")
	public String longDescription;
	@JSONField(name = "category")
	public String category;
	@JSONField(name = "subcategory")
	public String subcategory;
	@JSONField(name = "subtitle")
	public String subtitle;
	@JSONField(name = "duration")
	public String duration;
	@JSONField(name = "sendform")
	public String sendform;
	@JSONField(name = "channel_name")
	public String channelName;
	
	public EpgProgrammModel() {
		//do nothing
	}

	/**
	 * A null copy leaves every field null. The Date fields are assigned by reference, so both
	 * instances share the same Date objects, and changing one changes the other.
	 */
	public EpgProgrammModel(EpgProgrammModel copy) {
		if(copy != null) {
			crid = copy.crid;
			from = copy.from;
			link = copy.link;
			title = copy.title;
			to = copy.to;
			programDate = copy.programDate;
			longDescription = copy.longDescription;
			category = copy.category;
			subcategory = copy.subcategory;
			subtitle = copy.subtitle;
			duration = copy.duration;
			sendform = copy.sendform;
			channelName = copy.channelName;
		}
	}
}
