/*
 * Holds a marker with an id, comment, from, to, round id and colour id, all but the id stored as
 * strings. getColor turns the colour id text into a hex colour string.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;

public class RoundMarkerModel extends BaseModel {

    public RoundMarkerModel(){}


    /**
     * Copy constructor for RoundMarkerModel
     *
     * @param roundMarkerModel
     */
    public RoundMarkerModel(RoundMarkerModel roundMarkerModel) {
        if(roundMarkerModel != null){

            this.id = roundMarkerModel.id;
            this.colourId = roundMarkerModel.colourId;
            this.comment = roundMarkerModel.comment;
            this.from = roundMarkerModel.from;
            this.to = roundMarkerModel.to;
            this.roundId = roundMarkerModel.roundId;

        }
    }


    @JSONField(name = "id")
    public int id;

    @JSONField(name = "comment")
    public String comment;

    @JSONField(name = "from")
    public String from;

    @JSONField(name = "to")
    public String to;

    @JSONField(name = "round_id")
    public String roundId;

    @JSONField(name = "colour_id")
    public String colourId;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Parses colourId as an int and picks a colour for ids 1, 2, 3, 4, 6 and 8; any other number,
     * including 5, 7 and 0, returns "#ffffff". For example, "3" gives "#577dab" and "5" gives
     * "#ffffff". Text that is not an integer makes Integer.parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public String getColor() {
        String colorString = "#ffffff"; // Default color
        int colorId = 0;
        // TextUtils.isEmpty is true for null or zero-length text, so a missing colour id stays 0
        // and yields the default.
        if (!TextUtils.isEmpty(colourId)) {
            colorId = Integer.parseInt(colourId);
        }

        switch (colorId) {
            case 1:
                colorString = "#38761d";
                break;
            case 2:
                colorString = "#93c47d";
                break;
            case 3:
                colorString = "#577dab";
                break;
            case 4:
                colorString = "#7da1d0";
                break;
            case 6:
                colorString = "#f8e833";
                break;
            case 8:
                colorString = "#e06666";
                break;
        }
        return colorString;
    }
}
