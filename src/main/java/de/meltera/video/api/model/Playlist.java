/*
 * Request payload that adds a "playlistid" key to what TargetRequest builds from the given target
 * type and id.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Playlist extends TargetRequest implements Serializable {
    @SerializedName("playlistid")
    private String playlistId = null;

    public Playlist(String targetType, String targetId, String playlistId) {
        super(targetType, targetId);
        this.playlistId = playlistId;
    }
}
