/*
 * Models an EPG response of meta data, TV stations and a flat content list of DabisModel entries,
 * and derives the audio stream currently on air plus the info and season entries that follow it.
 * The copy constructor deep-copies every nested list. getAudioInfos and getAudioSeasons both call
 * getCurrentAudioStream first and then scan content from that entry onward.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;

import java.util.ArrayList;
import java.util.Date;

public class EpgModel extends BaseModel {
	@JSONField(name = "meta")
	public EpgMetaModel meta;
	@JSONField(name = "stations")
	public ArrayList<EpgTvStationModel> stations;
	@JSONField(name = "content")
	public ArrayList<DabisModel> content;

	public EpgModel() {
		//do nothing
	}
	
	public EpgModel(EpgModel copy) {
		if(copy != null) {
			if(copy.content != null) {
				content = new ArrayList<DabisModel>();
				for(DabisModel dabis : copy.content) {
					DabisModel dabisCopy = new DabisModel(dabis);
					content.add(dabisCopy);
				}
			}
			
			// meta is always replaced by a new object, even when copy.meta is null, in which case
			// all its fields stay null.
			meta = new EpgMetaModel(copy.meta);
			if(copy.stations != null) {
				stations = new ArrayList<EpgTvStationModel>();
				for(EpgTvStationModel tvstation : copy.stations) {
					EpgTvStationModel tvstationCopy = new EpgTvStationModel(tvstation);
					stations.add(tvstationCopy);
				}
			}
		}
	}
	
	/**
	 * Requires non-null, non-empty content. The condition is true exactly when the start is not
	 * after currentDate; e.g. if the first dated item starts at 20:00 and currentDate is 19:00,
	 * nothing is picked and item 0 is returned.
	 */
	public DabisModel getCurrentAudioStream(Date currentDate) {
		DabisModel currentDabis = null;
		
		//only the first item with a start date decides
		for(DabisModel dabis : content) {
			if(dabis.getStartziteDate() != null) {
				if(dabis.getStartziteDate().before(currentDate) || !dabis.getStartziteDate().after(currentDate)) {
					currentDabis = dabis;
				}
				break;
			}
		}
		
		//fall back to the first content item
		if(currentDabis == null) {
			currentDabis = content.get(0);
		}
		
		return currentDabis;
	}
	
	public ArrayList<DabisModel> getAudioInfos(Date currentDate) {
		ArrayList<DabisModel> audioInfos = new ArrayList<DabisModel>();
		
		//first, take the current audio dabis
		DabisModel currentStream = getCurrentAudioStream(currentDate);
		
		//now collect every SI entry from this one on
		boolean isGoodForDabis = false;
		for(DabisModel dabis : content) {
			// The scan turns on at the entry matching the current stream's id and stays on, so
			// that entry and every later one are checked.
			if(!isGoodForDabis && dabis.id == currentStream.id) {
				isGoodForDabis = true;
			}
			
			if(isGoodForDabis) {
				if(dabis.typ.equals("SI")) {
					audioInfos.add(dabis);
				}
			}
		}
		
		return audioInfos;
	}
	
	public ArrayList<SeasonModel> getAudioSeasons(Date currentDate) {
		ArrayList<SeasonModel> seasons = new ArrayList<SeasonModel>();
		
		//first, take the currentDabisItem, and collect ALL upcoming SW items
		DabisModel currentStream = getCurrentAudioStream(currentDate);
		boolean isGoodForDabis = false;
		for(DabisModel dabis : content) {
			if(!isGoodForDabis && dabis.id == currentStream.id) {
				isGoodForDabis = true;
			}
			
			if(isGoodForDabis) {
				if(dabis.typ.equals("SW")) {
					// Each "SW" entry from the current one onward is turned into a season via
					// getVirtualSeasons with the same date.
					seasons.add(dabis.getVirtualSeasons(currentDate));
				}
			}
		}
		
		return seasons;
	}
}
