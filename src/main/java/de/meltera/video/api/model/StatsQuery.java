/*
 * Statistics query body whose six identifier fields Gson writes as strings.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatsQuery implements Serializable{

    @SerializedName("sport_id")
    private String sportId = "";

    @SerializedName("competition_id")
    private String competitionId = "";

    @SerializedName("season_id")
    private String seasonId = "";

    @SerializedName("match_id")
    private String matchId = "";

    @SerializedName("person_id")
    private String personId = "";

    @SerializedName("team_id")
    private String teamId = "";

    /**
     * Turns each int into its decimal string, so the "" initial values never survive construction.
     * For example, sportId 7 becomes "7", and an id passed as 0 is sent as "0" rather than left
     * empty.
     */
    public StatsQuery(int sportId, int competitionId, int seasonId, int matchId, int personId, int teamId) {
        this.sportId = String.valueOf(sportId);
        this.competitionId = String.valueOf(competitionId);
        this.seasonId = String.valueOf(seasonId);
        this.matchId = String.valueOf(matchId);
        this.personId = String.valueOf(personId);
        this.teamId = String.valueOf(teamId);
    }
}
