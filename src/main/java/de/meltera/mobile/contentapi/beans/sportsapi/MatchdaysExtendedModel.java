package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.a.b;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;

/**
 * Same shape as GroupMatchdayExtended, but keyed by "matchday" instead of "group_matchday".
 */
public class MatchdaysExtendedModel extends BaseModel {

    public MatchdaysExtendedModel(){}

    /**
     * Copy constructor for MatchdaysExtendedModel
     *
     * @param matchdaysExtendedModel
     */
    public MatchdaysExtendedModel(MatchdaysExtendedModel matchdaysExtendedModel) {
        // A null source leaves matchday 0 and every other field null. The Date objects are shared
        // with the source, not copied.
        if(matchdaysExtendedModel != null){ 

            this.matchday = matchdaysExtendedModel.matchday;
            this.name = matchdaysExtendedModel.name;
            this.startDate = matchdaysExtendedModel.startDate;
            this.startTime = matchdaysExtendedModel.startTime;
            this.endDate = matchdaysExtendedModel.endDate;
            this.endTime = matchdaysExtendedModel.endTime;

        }
    }

    @b(b = "matchday")
    public long matchday;

    @b(b = "name")
    public String name;

    @b(b = "start_date")
    public Date startDate;

    @b(b = "start_time")
    public String startTime;

    @b(b = "end_date")
    public Date endDate;

    @b(b = "end_time")
    public String endTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
