/*
 * Request payload of season and competition ids. The ints are stored as strings, so Gson writes 12
 * as "12".
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeasonRef implements Serializable {
    @SerializedName("season_id")
    private String seasonId = null;
    @SerializedName("competition_id")
    private String competitionId = null;

    public SeasonRef(int seasonId, int competitionId) {
        this.seasonId = String.valueOf(seasonId);
        this.competitionId = String.valueOf(competitionId);
    }
}
