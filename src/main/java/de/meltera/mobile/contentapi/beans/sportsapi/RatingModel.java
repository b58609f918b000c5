/*
 * Holds a rating value for a person and a team, with an id and a comment. Both the copy
 * constructor and clone give the new object its own person and team objects: the copy constructor
 * through the nested copy constructors, clone through their clone methods.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class RatingModel extends BaseModel {

    public RatingModel(){}

    /**
     * Copy constructor for RatingModel
     *
     * @param ratingModel
     */
    public RatingModel(RatingModel ratingModel) {
        // A null source leaves id and value at 0 and the references null.
        if(ratingModel != null){

            this.id = ratingModel.id;
            this.value = ratingModel.value;
            this.comment = ratingModel.comment;
            this.person = new SportPersonModel(ratingModel.person);
            this.team = new SportTeamModel(ratingModel.team);
        }
    }

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "person")
    public SportPersonModel person;

    @JSONField(name = "team")
    public SportTeamModel team;

    @JSONField(name = "value")
    public float value;

    @JSONField(name = "comment")
    public String comment;

    @Override
    public Object clone() throws CloneNotSupportedException {

        RatingModel ratingModel = (RatingModel) super.clone();

        // Only non-null nested objects are cloned; null ones stay null in the copy.
        if(person != null)
            ratingModel.person = (SportPersonModel) ratingModel.person.clone();

        if(team != null)
            ratingModel.team = (SportTeamModel) ratingModel.team.clone();

        return ratingModel;
    }

}
