/*
 * Holds the meta block of an EPG response, with fastjson mapping the JSON key "creatdate" onto
 * createdate; the copy constructor copies the three strings.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class EpgMetaModel extends BaseModel {
	@JSONField(name = "creatdate")
	public String createdate;
	@JSONField(name = "type")
	public String type;
	@JSONField(name = "channel")
	public String channel;

	public EpgMetaModel() {
		//do nothing
	}
	
	public EpgMetaModel(EpgMetaModel copy) {
		if(copy != null) {
			channel = copy.channel;
			createdate = copy.createdate;
			type = copy.type;
		}
	}
}
