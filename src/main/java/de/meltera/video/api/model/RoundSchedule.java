/*
 * Gson model holding a headline and a map of rounds, each with an id, a remove flag and a match
 * map. Both lookups scan the rounds in insertion order by round id.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoundSchedule implements Serializable {
    private class Round implements Serializable {
        @SerializedName("round_id")
        protected int roundId;
        @SerializedName("remove_round")
        protected int removeRound;
        @SerializedName("match_list")
        protected LinkedHashMap<Integer, Integer> matchList;
    }

    @SerializedName("headline")
    private String headline;
    @SerializedName("round_list")
    private LinkedHashMap<Integer, Round> rounds;

    /**
     * True only when some round has this id and a remove_round of 1. An unknown id or a null round
     * map gives false.
     */
    public boolean isRemoved(int roundId) {
        if (this.rounds != null) {
            for (Map.Entry<Integer, Round> entry : this.rounds.entrySet()) {
                if (roundId == entry.getValue().roundId && entry.getValue().removeRound == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getHeadline() {
        return headline == null ? "" : headline;
    }

    /**
     * Returns the match map of the first round with this id. That map is null if the round had no
     * "match_list". An unknown id yields a new empty map.
     */
    public LinkedHashMap<Integer, Integer> getMatches(int roundId) {
        if (this.rounds != null) {
            for (Map.Entry<Integer, Round> entry : this.rounds.entrySet()) {
                if (roundId == entry.getValue().roundId) {
                    return entry.getValue().matchList;
                }
            }
        }

        return new LinkedHashMap<Integer, Integer>();
    }
}
