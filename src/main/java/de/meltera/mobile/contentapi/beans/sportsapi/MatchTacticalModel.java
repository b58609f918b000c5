package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

import java.util.List;

/**
 * Squad position of one person in a match. The coordinates stay strings and are not parsed here.
 */
public class MatchTacticalModel extends BaseModel {

    public MatchTacticalModel(){}

    /**
     * Copy constructor for MatchTacticalModel
     *
     * @param matchTacticalModel
     */
    public MatchTacticalModel(MatchTacticalModel matchTacticalModel) {
        if(matchTacticalModel != null){

            this.id = matchTacticalModel.id;
            // The person is copied, but the team below is shared with the source.
            this.person = new SportPersonModel(matchTacticalModel.person);
            this.shirtnumber = matchTacticalModel.shirtnumber;
            SportTeamModel sportTeamModel = new SportTeamModel(matchTacticalModel.team);
            this.team = matchTacticalModel.team;
            this.xpos = matchTacticalModel.xpos;
            this.ypos = matchTacticalModel.ypos;

        }
    }

    @JSONField(name = "id")
    public String id;   //Unique ID of the tactical record

    @JSONField(name = "person")
    public SportPersonModel person; //Person of the tactical record

    @JSONField(name = "shirtnumber")
    public String shirtnumber;      //Shirtnumber of the person in the match

    @JSONField(name = "team")
    public SportTeamModel team;  //Team of the person

    @JSONField(name = "xpos")
    public String xpos; // X coordinate for the tactical squad position

    @JSONField(name = "ypos")
    public String ypos; // Y coordinate for the tactical squad position

    /**
     * This field has no key annotation, unlike the fields above, and the copy constructor leaves
     * it null.
     */
    public List<MatchEventModel> events;

}
