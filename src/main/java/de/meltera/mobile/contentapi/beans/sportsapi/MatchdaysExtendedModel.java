/*
 * Holds one matchday read from JSON by fastjson: its number, its name, and a start and an end that
 * are each given as a Date plus a separate time string. The copy constructor assigns each field,
 * so both objects share the same Date instances; clone defers to the superclass.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;

public class MatchdaysExtendedModel extends BaseModel {

    public MatchdaysExtendedModel(){}

    /**
     * Copy constructor for MatchdaysExtendedModel
     *
     * @param matchdaysExtendedModel
     */
    public MatchdaysExtendedModel(MatchdaysExtendedModel matchdaysExtendedModel) {
        // With a null source the matchday stays 0 and all other fields stay null.
        if(matchdaysExtendedModel != null){ 

            this.matchday = matchdaysExtendedModel.matchday;
            this.name = matchdaysExtendedModel.name;
            this.startDate = matchdaysExtendedModel.startDate;
            this.startTime = matchdaysExtendedModel.startTime;
            this.endDate = matchdaysExtendedModel.endDate;
            this.endTime = matchdaysExtendedModel.endTime;

        }
    }

    @JSONField(name = "matchday")
    public long matchday;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "start_date")
    public Date startDate;

    @JSONField(name = "start_time")
    public String startTime;

    @JSONField(name = "end_date")
    public Date endDate;

    @JSONField(name = "end_time")
    public String endTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
