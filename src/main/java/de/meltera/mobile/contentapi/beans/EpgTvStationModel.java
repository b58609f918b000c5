/*
 * Holds one TV station of the EPG with its id, title and list of current programmes, plus a copy
 * constructor.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class EpgTvStationModel extends BaseModel {
	@JSONField(name = "id")
	public String id;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "current_programs")
	public ArrayList<EpgProgrammModel> currentPrograms;
	
	public EpgTvStationModel() {
		//do nothing
	}
	
	public EpgTvStationModel(EpgTvStationModel copy) {
		if(copy != null) {
			id = copy.id;
			title = copy.title;

			// The programme list is deep-copied entry by entry; a null source list stays null
			// rather than becoming empty.
			if(copy.currentPrograms != null) {
				currentPrograms = new ArrayList<EpgProgrammModel>();
				for(EpgProgrammModel prog : copy.currentPrograms) {
					EpgProgrammModel progCopy = new EpgProgrammModel(prog);
					currentPrograms.add(progCopy);
				}
			}
		}
	}
}
