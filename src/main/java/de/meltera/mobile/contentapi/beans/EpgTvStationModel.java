package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class EpgTvStationModel extends BaseModel {
	@b(b = "id")
	public String id;
	@b(b = "title")
	public String title;
	@b(b = "current_programs")
	public ArrayList<EpgProgrammModel> currentPrograms;
	
	public EpgTvStationModel() {
		//do nothing
	}
	
	/**
	 * Programs are copied one by one into a new list, so the copy can change without touching the
	 * source. A null list stays null.
	 */
	public EpgTvStationModel(EpgTvStationModel copy) {
		if(copy != null) {
			id = copy.id;
			title = copy.title;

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
