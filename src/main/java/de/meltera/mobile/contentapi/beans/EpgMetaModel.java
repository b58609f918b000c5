package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

public class EpgMetaModel extends BaseModel {
	/**
	 * The json key is spelled creatdate.
	 */
	@b(b = "creatdate")
	public String createdate;
	@b(b = "type")
	public String type;
	@b(b = "channel")
	public String channel;

	public EpgMetaModel() {
		//do nothing
	}
	
	/**
	 * A null source yields an empty instance.
	 */
	public EpgMetaModel(EpgMetaModel copy) {
		if(copy != null) {
			channel = copy.channel;
			createdate = copy.createdate;
			type = copy.type;
		}
	}
}
