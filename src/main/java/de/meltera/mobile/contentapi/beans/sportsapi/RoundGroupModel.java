/*
 * Holds a round group with its id, name, parent id, order and a standing list of StatsModel rows.
 * The copy constructor copies the scalar fields and builds a new standing list from per-row
 * StatsModel copies, leaving standing null when the source has none. clone instead replaces the
 * standing list with the result of CopyArray.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.toolbox.CopyArray;

import java.util.ArrayList;

public class RoundGroupModel extends BaseModel {

    public RoundGroupModel(){}

    /**
     * Copy constructor for RoundGroupModel
     *
     * @param roundGroupModel
     */
    public RoundGroupModel(RoundGroupModel roundGroupModel) {
        // A null source leaves all numbers at 0 and name and standing null.
        if(roundGroupModel != null){
            this.id = roundGroupModel.id;
            this.name = roundGroupModel.name;
            this.parentId = roundGroupModel.parentId;
            this.groupOrder = roundGroupModel.groupOrder;

            if(roundGroupModel.standing != null){

                ArrayList<StatsModel> statsModelArrayList = new ArrayList<StatsModel>();

                for(StatsModel statsModel : roundGroupModel.standing){
                    statsModelArrayList.add(new StatsModel(statsModel));
                }

                this.standing = statsModelArrayList;

            }

        }
    }


    @JSONField(name = "id")
    public int id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "parent_id")
    public int parentId;

    @JSONField(name = "group_order")
    public int groupOrder;

    @JSONField(name = "standing")
    public ArrayList<StatsModel> standing;


    @Override
    public Object clone() throws CloneNotSupportedException {

        RoundGroupModel roundGroupModel = (RoundGroupModel) super.clone();

        // The copy receives the first element of the list returned by copyElementsOfArray, cast to
        // a raw ArrayList; a null standing is kept as it is.
        if(standing != null)
            roundGroupModel.standing = (ArrayList) new CopyArray<>().copyElementsOfArray(roundGroupModel.standing).get(0);

        return roundGroupModel;
    }

}
