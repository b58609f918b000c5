/*
 * Gson model for a reply whose "response" object holds a single match id, read through
 * getMatch().getMatchId().
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchResponse extends BaseResponse implements Serializable {
    /**
     * matchId is a primitive, so it reads 0 when the key is absent.
     */
    public class MatchData implements Serializable {
        @SerializedName("matchid")
        private int matchId;

        public int getMatchId() {
            return this.matchId;
        }
    }

    @SerializedName("response")
    private MatchData response = null;

    public MatchData getMatch() {
        return this.response;
    }
}
