package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.Date;

public class EpgProgrammModel extends BaseModel {
	@b(b = "link")
	public String link;
	@b(b = "title")
	public String title;
	@b(b = "to")
	public Date to;
	@b(b = "from")
	public Date from;
	@b(b = "crid")
	public String crid;
	@b(b = "program_date")
	public Date programDate;
	@b(b = "long_description")
	public String longDescription;
	@b(b = "category")
	public String category;
	@b(b = "subcategory")
	public String subcategory;
	@b(b = "subtitle")
	public String subtitle;
	@b(b = "duration")
	public String duration;
	@b(b = "sendform")
	public String sendform;
	@b(b = "channel_name")
	public String channelName;
	
	public EpgProgrammModel() {
		//do nothing
	}

	/**
	 * Shallow copy: the Date fields to, from and programDate are shared with the source, so
	 * mutating one Date changes both objects. A null source leaves all fields null.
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
