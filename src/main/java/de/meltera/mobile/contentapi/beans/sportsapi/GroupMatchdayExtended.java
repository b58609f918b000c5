/*
 * Holds one group matchday read from JSON by fastjson: its number, its name, and a start and an
 * end that are each split into a Date and a separate time string. The copy constructor assigns
 * every field across, so both objects share the same Date instances, and clone defers to the
 * superclass.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.Date;

public class GroupMatchdayExtended extends BaseModel{

    public GroupMatchdayExtended(){}

    /**
     * Copy constructor for GroupMatchdayExtended
     *
     * @param groupMatchdayExtended
     */
    public GroupMatchdayExtended(GroupMatchdayExtended groupMatchdayExtended) {
        // A null source leaves the number at 0 and every other field null.
        if(groupMatchdayExtended != null){
            this.groupMatchDay = groupMatchdayExtended.groupMatchDay;
            this.name = groupMatchdayExtended.name;
            this.startDate = groupMatchdayExtended.startDate;
            this.startTime = groupMatchdayExtended.startTime;
            this.endDate = groupMatchdayExtended.endDate;
            this.endTime = groupMatchdayExtended.endTime;
        }
    }


    @JSONField(name = "group_matchday")
    public long groupMatchDay;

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
