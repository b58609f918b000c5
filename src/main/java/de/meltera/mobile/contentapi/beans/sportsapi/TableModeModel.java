/*
 * Holds a table mode's id, name and explanation, the points given for won, drawn and lost results
 * in normal time, extra time and on penalty, and a flag for showing each of these. The points
 * values are Integer fields mapped by key. Each show flag is a boolean filled through an annotated
 * setter that receives the raw JSON value as a String and converts it with Utils.getBoolean. The
 * copy constructor and clone() both produce a second instance that shares no changeable state with
 * the first.
 */
package de.meltera.mobile.contentapi.beans.sportsapi;

import com.alibaba.fastjson.annotation.JSONField;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.toolbox.Utils;

public class TableModeModel extends BaseModel {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "explanation")
    public String explanation;

    /**
     * These flags have no JSONField of their own. The annotated setters below fill them, and a
     * flag whose key is absent stays false.
     */
    public boolean showPercentage;
    public boolean showPoints;
    public boolean showMinuspoints;
    public boolean showAbsPoints;
    public boolean showRelPoints;

    public boolean showDraw;
    public boolean showDrawOnExtraTime;
    public boolean showDrawOnPenalty;
    public boolean showLost;
    public boolean showLostOnExtraTime;
    public boolean showLostOnPenalty;
    public boolean showWon;
    public boolean showWonOnExtraTime;
    public boolean showWonOnPenalty;

    /**
     * Boxed, so a points value missing from the payload is null rather than 0.
     */
    @JSONField(name = "points_draw")
    public Integer pointsDraw;
    @JSONField(name = "points_draw_on_extra_time")
    public Integer pointsDrawOnExtraTime;
    @JSONField(name = "points_draw_on_penalty")
    public Integer pointsDrawOnPenalty;

    @JSONField(name = "points_lost")
    public Integer pointsLost;
    @JSONField(name = "points_lost_on_extra_time")
    public Integer pointsLostOnExtraTime;
    @JSONField(name = "points_lost_on_penalty")
    public Integer pointsLostOnPenalty;

    @JSONField(name = "points_won")
    public Integer pointsWon;
    @JSONField(name = "points_won_on_extra_time")
    public Integer pointsWonOnExtraTime;
    @JSONField(name = "points_won_on_penalty")
    public Integer pointsWonOnPenalty;

    /**
     * Each show_* value arrives as a String and passes through Utils.getBoolean before landing in
     * its boolean field. Every setter below follows the same pattern with its own key.
     */
    @JSONField(name = "show_draw")
    public void setShowDraw(String key) {
        showDraw = Utils.getBoolean(key);
    }

    @JSONField(name = "show_draw_on_extra_time")
    public void setShowDrawOnExtraTime(String key) {
        showDrawOnExtraTime = Utils.getBoolean(key);
    }

    @JSONField(name = "show_draw_on_penalty")
    public void setShowDrawOnPenalty(String key) {
        showDrawOnPenalty = Utils.getBoolean(key);
    }

    @JSONField(name = "show_won")
    public void setShowWon(String key) {
        showWon = Utils.getBoolean(key);
    }

    @JSONField(name = "show_won_on_extra_time")
    public void setShowWonOnExtraTime(String key) {
        showWonOnExtraTime = Utils.getBoolean(key);
    }

    @JSONField(name = "show_won_on_penalty")
    public void setShowWonOnPenalty(String key) {
        showWonOnPenalty = Utils.getBoolean(key);
    }

    @JSONField(name = "show_lost")
    public void setShowLost(String key) {
        showLost = Utils.getBoolean(key);
    }

    @JSONField(name = "show_lost_on_extra_time")
    public void setShowLostOnExtraTime(String key) {
        showLostOnExtraTime = Utils.getBoolean(key);
    }

    @JSONField(name = "show_lost_on_penalty")
    public void setShowLostOnPenalty(String key) {
        showLostOnPenalty = Utils.getBoolean(key);
    }

    @JSONField(name = "show_percentage")
    public void setShowPercentage(String key) {
        showPercentage = Utils.getBoolean(key);
    }

    /**
     * Private helper that carries the same show_points key as setShowPoints. Both paths write
     * showPoints through this one method, so the result is the same whichever one fastjson
     * invokes.
     */
    @JSONField(name = "show_points")
    private void showPoints(String key) {
        showPoints = Utils.getBoolean(key);
    }

    @JSONField(name = "show_points")
    public void setShowPoints(String key) {
        showPoints(key);
    }

    @JSONField(name = "show_minuspoints")
    public void setShowMinuspoints(String key) {
        showMinuspoints = Utils.getBoolean(key);
    }

    @JSONField(name = "show_abs_points")
    public void setShowAbsPoints(String key) {
        showAbsPoints = Utils.getBoolean(key);
    }

    @JSONField(name = "show_rel_points")
    public void setShowRelPoints(String key) {
        showRelPoints = Utils.getBoolean(key);
    }

    /**
     * All flags start false and all points values null until the setters and fields are filled.
     */
    public TableModeModel() {
    }

    /**
     * The copy constructor.
     */
    public TableModeModel(TableModeModel o) {
        // Copies every field, the flags included. A null source leaves the defaults: false flags,
        // null strings and points, and id 0.
        if (o != null) {
            this.id = o.id;
            this.name = o.name;
            this.explanation = o.explanation;
            this.showPercentage = o.showPercentage;
            this.showPoints = o.showPoints;
            this.showMinuspoints = o.showMinuspoints;
            this.showAbsPoints = o.showAbsPoints;
            this.showRelPoints = o.showRelPoints;
            this.showDraw = o.showDraw;
            this.showDrawOnExtraTime = o.showDrawOnExtraTime;
            this.showDrawOnPenalty = o.showDrawOnPenalty;
            this.showLost = o.showLost;
            this.showLostOnExtraTime = o.showLostOnExtraTime;
            this.showLostOnPenalty = o.showLostOnPenalty;
            this.showWon = o.showWon;
            this.showWonOnExtraTime = o.showWonOnExtraTime;
            this.showWonOnPenalty = o.showWonOnPenalty;
            this.pointsDraw = o.pointsDraw;
            this.pointsDrawOnExtraTime = o.pointsDrawOnExtraTime;
            this.pointsDrawOnPenalty = o.pointsDrawOnPenalty;
            this.pointsLost = o.pointsLost;
            this.pointsLostOnExtraTime = o.pointsLostOnExtraTime;
            this.pointsLostOnPenalty = o.pointsLostOnPenalty;
            this.pointsWon = o.pointsWon;
            this.pointsWonOnExtraTime = o.pointsWonOnExtraTime;
            this.pointsWonOnPenalty = o.pointsWonOnPenalty;
        }
    }

    /**
     * Implement the clone() method.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Nothing further is replaced after super.clone(). Every field is a primitive, a String or
        // an Integer, none of which can be changed in place, so sharing them cannot couple the two
        // copies.
        return super.clone();
    }
}
